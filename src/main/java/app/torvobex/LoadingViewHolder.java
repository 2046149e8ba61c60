/*
 * View holder for a loading row; its only setup is optional resizing of its container.
 */
package app.torvobex;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.home.activities.BaseActivity;

import app.binding.LoadingBinding;
import app.common.AppUtils2;

public final class LoadingViewHolder extends RecyclerView.ViewHolder {
    private final BaseActivity activity;
    private final LoadingBinding binding;

    public LoadingViewHolder(BaseActivity baseActivity, LoadingBinding loadingBinding) {
        super(loadingBinding.getRoot());
        this.activity = baseActivity;
        this.binding = loadingBinding;
    }

    /**
     * Each set bit of mask swaps in a default: bit 1 forces fullWidth to true and bit 2 forces
     * height to 0. So mask 3 gives applyLayoutParams(true, 0), which changes nothing.
     */
    public static void applyLayoutParams$default(LoadingViewHolder loadingViewHolder, boolean fullWidth, int height, int mask, Object marker) {
        loadingViewHolder.applyLayoutParams((mask & 1) != 0 ? true : fullWidth, (mask & 2) != 0 ? 0 : height);
    }

    public final void applyLayoutParams(boolean fullWidth, int height) {
        // Full width keeps the inflated layout params. Otherwise the container wraps its content
        // in width, takes its height from dimensionToPixels and gets 16 dp side margins.
        if (!fullWidth) {
            AppUtils2 appUtils2 = AppUtils2.INSTANCE;
            float heightPx = appUtils2.dimensionToPixels((float) height);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) heightPx);
            layoutParams.setMargins((int) appUtils2.dpToPx(this.activity, 16.0f), 0, (int) appUtils2.dpToPx(this.activity, 16.0f), 0);
            this.binding.container.setLayoutParams(layoutParams);
        }
    }
}
