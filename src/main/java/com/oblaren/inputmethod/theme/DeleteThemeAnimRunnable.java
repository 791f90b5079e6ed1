/*
 * Loads the delete animation for the theme detail screen and starts it on the preview gallery. The
 * listener it attaches is given this runnable. Any exception while loading or starting the
 * animation is swallowed, so the gallery simply does not animate.
 */
package com.oblaren.inputmethod.theme;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.oblaren.syjymbzwinputmethod.R;

final class DeleteThemeAnimRunnable implements Runnable {
    final DeleteThemeThread host;
    
    DeleteThemeAnimRunnable(DeleteThemeThread host) {
        this.host = host;
    }

    @Override
    public final void run() {
        try {
            Animation anim = AnimationUtils.loadAnimation(host.activity.getApplicationContext(), R.anim.thememgr_delete_local_theme_anim);
            anim.setAnimationListener(new DeleteAnimationListener(this));
            host.activity.previewGallery.startAnimation(anim);
        } catch (Exception e) {
        }
    }
}
