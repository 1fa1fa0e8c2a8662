/*
 * Lets the user pick a network image by loading image categories, then one random page of images
 * per category, and showing them in a list. onCreate sends the categories request. Its success
 * handler refills the shared categories list and starts one images request per category, and each
 * images response only redraws the adapter. Tapping a category item opens the grid page for that
 * category. Tapping an image makes it the single tracked selection, and the confirm menu item
 * hands that selection back to the calling activity. The static helpers are also called by
 * NetImageGridFragment.
 */
package com.drasatia.talk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.adapter.NetworkImageCategoryAdapter;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.NetWorkImageRes;
import com.drasatia.talk.entity.NetworkImageCategoryConfigs;
import com.drasatia.talk.entity.NetworkImageCategoryConfigsResponse;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.NetworkImagesHandler;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NetHeaderPreviewFragment extends BaseFragment {

	private View headerView;
	private ListView categoryList;
	private NetworkImageCategoryAdapter adapter;
	private List<NetworkImageCategoryConfigs> categories;

	/**
	 * Number of images requested for each category on the first load; it is also passed to the
	 * adapter.
	 */
	public static final int PAGE_COUNT = 10;
	/**
	 * Upper bound given to ToastUtil.generateRandoms when each category's random page list is
	 * built.
	 */
	public static final int MAX_RANDOM = 50;

	/**
	 * Image the user has currently chosen, or null; it enables the confirm menu item and is what
	 * confirm returns.
	 */
	private NetWorkImageRes selectedImage;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter holds this list, so onSuccess refills it with clear and addAll instead of
		// assigning a new list.
		this.categories = new ArrayList<NetworkImageCategoryConfigs>();
		this.adapter = new NetworkImageCategoryAdapter(activity, this.categories, this, PAGE_COUNT);
		// Sent before any view exists; its results land in categories and the adapter, which
		// bindViews attaches to the list later.
		loadCategories();
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}
		// The view is inflated once and then reused; on later calls it is detached from its old
		// parent, because a view with a parent cannot be attached again.
		if (headerView == null) {
			headerView = inflater.inflate(R.layout.layout_net_header_preview, null, false);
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
		actionbar.setTitle(getString(R.string.netHeaderPreviewTitle));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.net_header_confirm, menu);
		// Runs again after supportInvalidateOptionsMenu, so the confirm item is enabled only while
		// an image is selected.
		menu.findItem(R.id.net_header_confirm_btn).setEnabled(this.selectedImage != null);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		case R.id.net_header_confirm_btn:
			// If nothing is selected, finishWithSelection shows a toast and the page stays open.
			finishWithSelection(selectedImage, activity);
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}

	private void bindViews(View parent) {
		this.categoryList = (ListView) parent.findViewById(R.id.net_header_image_category_list);
		this.categoryList.setAdapter(this.adapter);
	}

	private void loadCategories() {
		this.activity.showLoading();
		// The handler is tagged with the category-configs endpoint, which is the onSuccess case
		// that refills the categories.
		ApiRequests.fetchNetworkImageCategories(new SynchronousResponseHandler(activity, this,
				ApiEndpoint.SYSTEM_NETWORAK_IMAGE_CATEGORY_CONFIGS));
	}

	private void loadCategoryImages() {
		if (this.categories != null) {
			for (NetworkImageCategoryConfigs category : this.categories) {
				// Each category gets its own random list, and its first page is picked at index 1.
				// The list is kept on the category so the grid page can continue from index 2 with
				// the same list.
				category.setRandoms(ToastUtil.generateRandoms(MAX_RANDOM));
				int pn = ToastUtil.getRandomPage(category.getRandoms(), 1);
				category.setFirstPn(pn);
				// init is true here, while the grid page's requests pass false.
				requestImages(activity, category, this, category.getFirstPn(), PAGE_COUNT, true);
			}
		}
	}

	/**
	 * Also called by the grid fragment. It builds a handler bound to the category and listener,
	 * then requests rn images of page pn using the category's id and keywords.
	 */
	public static void requestImages(BaseActivity caller, NetworkImageCategoryConfigs category,
			ResponseListener listener, int pn, int rn, boolean init) {
		NetworkImagesHandler imagesHandler = new NetworkImagesHandler(caller, listener,
				ApiEndpoint.SYSTEM_NETWORK_IMAGES, category, init);
		ApiRequests.fetchNetworkImages(category.getCategoryId(), pn, rn, category.getKeywords(), imagesHandler);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The cast holds for the ArrayList created in onCreate; the key matches the one
		// restoreState reads.
		outState.putSerializable("configs", (ArrayList<NetworkImageCategoryConfigs>) this.categories);
		super.onSaveInstanceState(outState);
	}

	private void restoreState(Bundle state) {
		AppManager.log('w', tag, "restoreState");
		// Replaces the list created in onCreate and points the adapter at it, because onCreateView
		// runs after onCreate.
		this.categories = (List<NetworkImageCategoryConfigs>) state.getSerializable("configs");
		if (this.adapter != null) {
			this.adapter.setConfigs(this.categories);
		}
	}

	@Override
	public void onItemClickBundle(View view, int masterId, Bundle data) {
		super.onItemClickBundle(view, masterId, data);

	}

	@Override
	public void onItemClickEntity(View view, int masterId, BaseEntity data) {
		super.onItemClickEntity(view, masterId, data);
		switch (masterId) {
		case 4:
			// 查看某分类的更多图片
			AppManager.log('i', tag, "点击获取更多网络图片");
			if (data == null) {
				AppManager.log('e', tag, "点击数据为空");
			} else {
				Bundle mData = new Bundle();
				// Passed under the same key the grid fragment reads in initData.
				mData.putSerializable("netWorkCategory", (NetworkImageCategoryConfigs) data);
				navigator.onNavigate(PageType.NET_HEADER_PREVIEW, PageType.NET_HEADER_MORE, mData);
			}
			break;
		case 5:
			// 选中单张图片
			AppManager.log('i', tag, "点击具体的网络图片");
			if (data == null) {
				AppManager.log('e', tag, "点击数据为空");
			} else {
				NetWorkImageRes image = (NetWorkImageRes) data;
				// Selection follows the image's own select flag, which this handler does not flip.
				// Any other selected image in the categories is then cleared, and the menu is
				// rebuilt so confirm matches the new state.
				if (!image.isSelect()) {
					this.selectedImage = null;
				} else {
					this.selectedImage = image;
				}
				deselectInCategories(this.categories, image);
				activity.supportInvalidateOptionsMenu();
				this.adapter.notifyDataSetChanged();
			}
			break;
		}

	}

	@Override
	public void onSuccess(String response, ApiEndpoint api) {
		super.onSuccess(response, api);
		switch (api) {
		case SYSTEM_NETWORAK_IMAGE_CATEGORY_CONFIGS:
			NetworkImageCategoryConfigsResponse configsResponse = NetworkImageCategoryConfigsResponse.parse(response,
					NetworkImageCategoryConfigsResponse.class);
			if (configsResponse == null || this.categories == null) {
				break;
			}
			// Cleared and refilled in place so the adapter keeps the same list; then one images
			// request goes out per category.
			this.categories.clear();
			this.categories.addAll(configsResponse.getCategorise());
			loadCategoryImages();
			break;
		case SYSTEM_NETWORK_IMAGES:
			if (this.adapter == null) {
				break;
			}
			// This handler does not parse the images response; it only redraws the list.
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
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Returns at once when the image is not selected. Otherwise it runs deselectOthers on every
	 * category's non-null image list, so a pick in one category clears a pick in another.
	 */
	public static void deselectInCategories(List<NetworkImageCategoryConfigs> categories, NetWorkImageRes image) {
		if (!image.isSelect()) {
			return;
		}
		for (NetworkImageCategoryConfigs category : categories) {
			List<NetWorkImageRes> imagesOfCategory = category.getNetworkImageRes();
			if (imagesOfCategory != null) {
				deselectOthers(imagesOfCategory, image);
			}
		}
	}

	/**
	 * Clears the first selected image other than the given one and then stops. Example: A is
	 * selected and B becomes selected, so A is cleared and B kept. The match is by identity (==),
	 * so an equal but distinct object counts as another image.
	 */
	public static void deselectOthers(List<NetWorkImageRes> imagesOfCategory, NetWorkImageRes image) {
		if (!image.isSelect()) {
			return;
		}
		for (NetWorkImageRes img : imagesOfCategory) {
			if (img == image) {
				continue;
			}
			if (img != null && img.isSelect()) {
				img.setSelect(false);
				break;
			}
		}
	}

	/**
	 * A null or unselected image only shows a toast. Otherwise the image is put in the result
	 * intent as "netWorkImageRes" with RESULT_OK and the activity is finished.
	 */
	public static void finishWithSelection(NetWorkImageRes image, BaseActivity activity) {
		if (image == null || !image.isSelect()) {
			ToastUtil.show("请选择一张照片");
			return;
		}
		Intent data = new Intent();
		data.putExtra("netWorkImageRes", image);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}

	@Override
	protected String getPageName() {
		return JuziApplication.mContext.getString(R.string.viewNetHeaderPreview);
	}

}
