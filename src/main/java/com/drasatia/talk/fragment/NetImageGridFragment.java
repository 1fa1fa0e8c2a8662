/*
 * Shows all images of one category in a grid that loads more pages on scroll, and lets the user
 * pick one. The category comes from the data bundle sent by NetHeaderPreviewFragment. initData
 * requests the first page unless saved images exist, and each pull-up maps the next page number
 * through the category's random list before requesting it. Responses are appended to imageList,
 * which the adapter shows, and every response ends the pull-up footer. Taps toggle a single
 * selection, and confirm returns it through NetHeaderPreviewFragment.finishWithSelection.
 */
package com.drasatia.talk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.adapter.NetHeaderImageAdapter;
import com.drasatia.talk.entity.NetWorkImageRes;
import com.drasatia.talk.entity.NetWorkImagesResponse;
import com.drasatia.talk.entity.NetworkImageCategoryConfigs;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.PullToRefreshBase;
import com.drasatia.talk.widget.PullToRefreshGridViewAdvance;

import java.util.ArrayList;
import java.util.List;

public class NetImageGridFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private View headerView;
	private PullToRefreshGridViewAdvance refreshGrid;
	private GridView gridView;
	private NetHeaderImageAdapter adapter;

	private NetworkImageCategoryConfigs category;
	private List<NetWorkImageRes> imageList;
	private NetWorkImageRes selectedImage;


	/**
	 * Set while a pull-up request is in flight and cleared by finishRefresh, so pull-ups cannot
	 * overlap.
	 */
	private boolean loading = false;
	/**
	 * True when the saved state holds a non-empty image list; initData then skips the first
	 * request, and restoreState supplies the images.
	 */
	private boolean restoredImages = false;
	private boolean reloadPending = true;
	private boolean hasMore = true;

	private static final int PAGE_SIZE = 20;

	/**
	 * Logical page index, 1 for the first load; each pull-up increments it before mapping it to
	 * the page that is requested.
	 */
	private int pageNumber = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Only checked here; the images themselves are put back in onCreateView through
			// restoreState.
			List<NetWorkImageRes> saved = (List<NetWorkImageRes>) savedInstanceState.getSerializable("images");
			restoredImages = saved != null && !saved.isEmpty();
		}
		initData();
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}
		if (headerView == null) {
			headerView = inflater.inflate(R.layout.layout_net_header_detail, container, false);
			bindViews(headerView);
		} else {
			ViewParent parent = headerView.getParent();
			if (parent != null)
				((ViewGroup) parent).removeView(headerView);
		}

		configureActionBar(getSupportActionBarSafe());

		return headerView;

	}

	@Override
	protected void configureActionBar(android.support.v7.app.ActionBar actionbar) {
		actionbar.setTitle(category.getCategoryName());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.net_header_confirm, menu);
		menu.findItem(R.id.net_header_confirm_btn).setEnabled(this.selectedImage != null);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		case R.id.net_header_confirm_btn:
			NetHeaderPreviewFragment.finishWithSelection(selectedImage, activity);
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}

	private void initData() {
		this.imageList = new ArrayList<NetWorkImageRes>();
		this.adapter = new NetHeaderImageAdapter(activity, imageList);
		Bundle data = this.data;
		// Same key NetHeaderPreviewFragment uses when it navigates here.
		category = (NetworkImageCategoryConfigs) data.getSerializable("netWorkCategory");
		if (category == null) {
			ToastUtil.show("参数错误");
			goBack();
		}
		if (!restoredImages) {
			this.activity.showLoading();
			// The first page is the firstPn already picked by the preview page, so the grid
			// follows the same random sequence.
			loadPage(this.category.getFirstPn());
		}
	}

	private void bindViews(View parent) {
		this.refreshGrid = ((PullToRefreshGridViewAdvance) parent.findViewById(R.id.net_work_header_more));
		this.gridView = this.refreshGrid.getRefreshableView();
		// Only scroll-to-bottom loading is used; pull-down refresh is off, which matches the empty
		// onPullDownToRefresh.
		this.refreshGrid.setScrollLoadEnabled(true);
		this.refreshGrid.setPullRefreshEnabled(false);
		this.refreshGrid.setOnRefreshListener(new GridRefreshListener());
		this.gridView.setAdapter(this.adapter);
		this.gridView.setOnItemClickListener(this);
	}

	private void loadPage(int pn) {
		// Requests PAGE_SIZE (20) images per page, with init false, unlike the preview page's
		// first loads of 10.
		NetHeaderPreviewFragment.requestImages(activity, category, this, pn, PAGE_SIZE, false);
	}

	@Override
	public void onSuccess(String response, ApiEndpoint api) {
		super.onSuccess(response, api);
		switch (api) {
		case SYSTEM_NETWORK_IMAGES:
			NetWorkImagesResponse imagesResponse = NetWorkImagesResponse.parse(response, NetWorkImagesResponse.class);
			// Ends the footer before the null checks, so a bad or empty response still lets the
			// next pull-up start.
			finishRefresh();
			if (imagesResponse == null || imagesResponse.getNetworkImages() == null || this.imageList == null
					|| adapter == null) {
				break;
			}
			// Pages are appended and never cleared, so the grid grows with each load.
			this.imageList.addAll(imagesResponse.getNetworkImages());
			this.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String res, ApiEndpoint api) {
		super.onFailure(res, api);
		switch (api) {
		case SYSTEM_NETWORK_IMAGES:
			finishRefresh();
			break;
		default:
			break;
		}
	}

	private void finishRefresh() {
		this.loading = false;
		this.refreshGrid.onPullUpRefreshComplete();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("images", (ArrayList<NetWorkImageRes>) this.imageList);
		// Stored under "i"; restoreState falls back to 2 when the key is missing.
		outState.putInt("i", this.pageNumber);
		super.onSaveInstanceState(outState);
	}

	private void restoreState(Bundle state) {
		// Replaces the list created in initData and points the adapter at it, so later appends go
		// to the restored list.
		this.imageList = (List<NetWorkImageRes>) state.getSerializable("images");
		this.pageNumber = state.getInt("i", 2);
		if (this.adapter != null) {
			this.adapter.setImages(this.imageList);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	class GridRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			AppManager.log('d', tag, "onPullUpToRefresh");
			if (loading || !hasMore) {
				return;
			}
			NetImageGridFragment.this.reloadPending = true;
			loading = true;
			// Example: after the first load pageNumber is 1. The first pull-up makes it 2 and
			// requests getRandomPage(randoms, 2), the next makes it 3. A failed request leaves the
			// number advanced.
			pageNumber++;
			int pn = ToastUtil.getRandomPage(category.getRandoms(), pageNumber);
			loadPage(pn);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppManager.log('i', tag, String.format("click position-->%d\nid-->%d", position, id));
		// The id is used as an index into imageList, and out-of-range ids are ignored; for
		// example, with 20 images an id of 20 returns here.
		if (id < 0 || imageList.size() <= id) {
			return;
		}
		NetWorkImageRes image = imageList.get((int) id);
		// Trace: A is selected and B is tapped, so B becomes selected, selectedImage becomes B and
		// deselectOthers clears A. Tapping B again unselects it, selectedImage becomes null and
		// deselectOthers returns at once.
		image.setSelect(!image.isSelect());
		if (!image.isSelect()) {
			this.selectedImage = null;
		} else {
			this.selectedImage = image;
		}
		NetHeaderPreviewFragment.deselectOthers(imageList, image);
		// Rebuilds the menu so the confirm item's enabled state follows selectedImage.
		activity.supportInvalidateOptionsMenu();
		this.adapter.notifyDataSetChanged();
	}

	@Override
	protected String getPageName() {
		return JuziApplication.mContext.getString(R.string.viewNetHeaderMore);
	}

}
