// Stand-in for the meeting SDK's ZmNewShareView: the shared content; the share itself is not rendered: it names who shares and what (a web page's address)
package com.belrozo.videobox.conference.ui.view.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.model.ConfPipViewModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipShareModel;

import us.zoom.videomeetings.R;

public class ZmNewShareView extends AppCompatTextView {
    private FragmentActivity activity;

    public ZmNewShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setup(boolean presenter, FragmentActivity activity, LifecycleOwner owner) {
        this.activity = activity;
    }

    public void resume() {
        ConfInst inst = ConfInstManager.getInstance().getDefaultConfInst();
        CmmUser sharer = inst.getUserById(inst.getShareObj().getActiveUserId());
        PipShareModel model = activity == null ? null : (PipShareModel) ConfViewModelManager.getInstance().getViewModel(activity, ConfPipViewModel.class.getName());
        // the web page this user shares (the model keeps only this user's share)
        String url = model == null || sharer != inst.getMyself() ? null : model.getSharedUrl();
        setText(sharer == null ? getContext().getString(R.string.zm_share_nobody_sharing)
                : getContext().getString(R.string.zm_share_user_sharing, sharer.getScreenName()) + (url == null ? "" : "\n" + url));
    }

    public void pause() {
    }

    public void stop() {
    }

    public void release() {
        activity = null;
    }
}
