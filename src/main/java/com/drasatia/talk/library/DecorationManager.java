/*
 * Holds, in a lazily created singleton, the decorations being edited: one slot each for headwear,
 * pendant and dynamic decorations, picked by decoration type 0, 1 or 2, plus a background slot.
 * Toggle, wear and remove calls change what each slot holds, and the in-use checks compare ids
 * against the slots. checkMembersAndSave and saveDecorations post the slot ids to the server. A
 * separately remembered background can be reapplied with restoreSavedBackground. reset drops the
 * slots and the instance, so the next getInstance builds a fresh manager.
 */
package com.drasatia.talk.library;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.PersonalityDecoration;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.BackGroundRes;
import com.drasatia.talk.entity.BackgroundConfigRes;
import com.drasatia.talk.entity.DecorationConfigRes;
import com.drasatia.talk.entity.DecorationMyRes;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.BaseResponseHandler;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.loopj.android.http.RequestParams;

public class DecorationManager {

    private DecorationMyRes headwearSlot;
    private DecorationMyRes pendantSlot;
    private DecorationMyRes dynamicSlot;
    private BackGroundRes backgroundSlot;

    private BackGroundRes savedBackground;

    private boolean enabled;

    private static DecorationManager instance;

    /**
     * Every slot starts with its in-use flag set and nothing selected, so the in-use checks come
     * down to matching ids.
     */
    private DecorationManager() {
        headwearSlot = new DecorationMyRes();
        pendantSlot = new DecorationMyRes();
        dynamicSlot = new DecorationMyRes();

        backgroundSlot = new BackGroundRes();

        headwearSlot.setInuse(true);
        pendantSlot.setInuse(true);
        dynamicSlot.setInuse(true);
        backgroundSlot.setInuse(true);
    }

    public static DecorationManager getInstance() {
        if (instance == null) {
            instance = new DecorationManager();
        }
        return instance;
    }

    public DecorationMyRes getHeadwearSlot() {
        return headwearSlot;
    }

    public DecorationMyRes getPendantSlot() {
        return pendantSlot;
    }

    public DecorationMyRes getDynamicSlot() {
        return dynamicSlot;
    }

    /**
     * Unknown types fall back to the headwear slot; for example, type 5 changes headwear.
     */
    private DecorationMyRes getSlot(int decorationType) {
        switch (decorationType) {
            case 0:
                return headwearSlot;
            case 1:
                return pendantSlot;
            case 2:
                return dynamicSlot;
            default:
                return headwearSlot;
        }
    }

    /**
     * Choosing the decoration that already fills its slot clears the slot. Any other decoration of
     * that type replaces the current one.
     */
    public void toggleDecoration(DecorationConfigRes decoration) {
        DecorationMyRes slot = getSlot(decoration.getDecorationType());

        if (isSlotInUse(slot, decoration.getDecorationConfigId())) {
            slot.setDecorationConfigRes(null);
        }
        else {
            slot.setDecorationConfigRes(decoration);
        }
    }

    /**
     * Unlike toggleDecoration, choosing the background already in use leaves it selected.
     */
    public void setBackground(BackgroundConfigRes background) {
        if (!isBackgroundInUse(background.getBackgroundId())) {
            backgroundSlot.setBackgroundConfigRes(background);
        }
    }

    /**
     * The config's type picks the slot, so the argument must carry a non-null config.
     */
    public void wearDecoration(DecorationMyRes decoration) {
        DecorationMyRes slot = getSlot(decoration.getDecorationConfigRes().getDecorationType());
        slot.setDecorationConfigRes(decoration.getDecorationConfigRes());
    }

    public void removeDecoration(DecorationMyRes decoration) {
        DecorationMyRes slot = getSlot(decoration.getDecorationConfigRes().getDecorationType());
        slot.setDecorationConfigRes(null);
    }

    /**
     * With def true, the background is also remembered for restoreSavedBackground and refresh to
     * bring back.
     */
    public void applyBackground(BackGroundRes background, boolean def) {
        if(def) {
            savedBackground = background;
        }

        applyBackgroundConfig(background);
    }

    public void applyBackgroundConfig(BackGroundRes background) {
        backgroundSlot.setBackgroundConfigRes(background.getBackgroundConfigRes());
    }

    public void clearBackground() {
        backgroundSlot.setBackgroundConfigRes(null);
    }

    public boolean isBackgroundInUse(long backgroundId) {
        if (backgroundSlot != null && backgroundSlot.getBackgroundConfigRes() != null) {
            if (backgroundSlot.getBackgroundConfigRes().getBackgroundId() == backgroundId) {
                return backgroundSlot.isInuse();
            }
        }
        return false;
    }

    public boolean isDecorationInUse(DecorationConfigRes decoration) {
        DecorationMyRes slot = getSlot(decoration.getDecorationType());

        return isSlotInUse(slot, decoration.getDecorationConfigId());
    }

    /**
     * True only when the slot holds a config with this id and the slot's in-use flag is set. A
     * null slot or an empty slot gives false.
     */
    private boolean isSlotInUse(DecorationMyRes slot, long decorationConfigId) {
        if (slot != null && slot.getDecorationConfigRes() != null) {
            if (slot.getDecorationConfigRes().getDecorationConfigId() == decorationConfigId) {
                return slot.isInuse();
            }
        }
        return false;
    }

    /**
     * A member-only background first shows loading and requests membership info, handing the
     * listener to that response handler; that path ends with the request. Any other state saves
     * directly.
     */
    public void checkMembersAndSave(
            final BaseActivity activity,
            final ResponseListener listener) {
        if (backgroundSlot != null
                && backgroundSlot.getBackgroundConfigRes() != null) {
            if (backgroundSlot.getBackgroundConfigRes().isMemberFlag()) {
                activity.showLoading();
                ApiRequests.fetchMembersInfo((BaseResponseHandler) new SynchronousResponseHandler(activity, listener, ApiEndpoint.MEMBERS_INFO));
            }
            else {
                saveDecorations(listener);
            }
        }
        else {
            saveDecorations(listener);
        }
    }

    /**
     * Does nothing unless setEnabled(true) was called. An empty slot leaves its id null in the
     * parameters.
     */
    public void saveDecorations(final ResponseListener listener){
        if (enabled) {
            Long headwearConfigId = null, pendantConfigId = null, dynamicConfigId = null, backgroundId = null;

            if (headwearSlot != null && headwearSlot.getDecorationConfigRes() != null) {
                headwearConfigId = headwearSlot.getDecorationConfigRes().getDecorationConfigId();
            }

            if (pendantSlot != null && pendantSlot.getDecorationConfigRes() != null) {
                pendantConfigId = pendantSlot.getDecorationConfigRes().getDecorationConfigId();
            }

            if (dynamicSlot != null && dynamicSlot.getDecorationConfigRes() != null) {
                dynamicConfigId = dynamicSlot.getDecorationConfigRes().getDecorationConfigId();
            }

            if (backgroundSlot != null && backgroundSlot.getBackgroundConfigRes() != null) {
                backgroundId = backgroundSlot.getBackgroundConfigRes().getBackgroundId();
            }

            RequestParams params = new RequestParams();

            params.put("headwearId", headwearConfigId);
            params.put("pendantId", pendantConfigId);
            params.put("dynamicdecorationId", dynamicConfigId);
            params.put("backgroundId", backgroundId);

            // The response handler is bound to BaseActivity.getInstance(), not to an activity
            // passed in by the caller.
            AppClient.getInstance().post(ApiEndpoint.DECORATE_SAVE.getPath(), params,
                    new SynchronousResponseHandler(BaseActivity.getInstance(), listener, ApiEndpoint.DECORATE_SAVE));
        }

    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Afterwards this object's slots are null. The next getInstance creates a new manager with
     * fresh slots, while savedBackground and enabled stay on this dropped object.
     */
    public void reset() {
        headwearSlot = null;
        pendantSlot = null;
        dynamicSlot = null;

        backgroundSlot = null;

        instance = null;
    }

    /**
     * Reapplies the background remembered by applyBackground with def true. One must have been
     * remembered first, since its config is read.
     */
    public void restoreSavedBackground() {
        applyBackgroundConfig(savedBackground);
    }

    /**
     * 恢复背景后, 让装扮页头部重新显示当前的背景
     */
    public void refresh(PersonalityDecoration activity) {
        activity.applyBackground(savedBackground);
    }
}
