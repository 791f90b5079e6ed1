/*
 * Runs UI updates for the theme detail screen from posted messages. What 4 picks a cursor image
 * from the selected position. What 5 finishes a delete: it restores the delete icon, broadcasts
 * the deletion when the theme was in use, then acts on the activity's deleteResult. Every other
 * what value is ignored.
 */
package com.oblaren.inputmethod.theme;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.syjymbzwinputmethod.R;

final class DeleteThemeHandler extends Handler {

    private LocalThemeDetailActivity activity;
    
    DeleteThemeHandler(LocalThemeDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        switch (msg.what) {
            case 4:
                // The cursor image repeats every three positions. Position 7 gives 7 % 3 = 1, so
                // cursorDrawables[1] is used. The array needs at least three entries.
                activity.cursorImageView.setImageResource(activity.cursorDrawables[activity.selectedPosition % 3]);
                break;
                
            case 5:
                activity.deleteImageView.setImageResource(R.drawable.thememgr_local_theme_detail_delete_normal);
                // The broadcast depends only on isUsed. It goes out before deleteResult is
                // checked, so it is sent even when the delete failed.
                if (activity.isUsed) {
                    Intent intent = new Intent();
                    intent.putExtra("themeName", activity.themeName);
                    intent.setAction("com_oblaren_inputmethod_theme_deleted");
                    activity.sendBroadcast(intent);
                }
                
                // A deleteResult of 0 reports success and 1 reports failure, and both close the
                // activity. Any other value leaves the screen open and shows no toast.
                if (activity.deleteResult == 0) {
                    activity.previewGallery.setVisibility(View.INVISIBLE);
                    
                    Toast.makeText(activity.getApplicationContext(), DebugLog.getStringByName(activity.getApplicationContext(), "thememgr_delete_theme_succ"), Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else if (activity.deleteResult == 1) {
                    activity.previewGallery.setVisibility(View.VISIBLE);
                    Toast.makeText(activity.getApplicationContext(), DebugLog.getStringByName(activity.getApplicationContext(), "thememgr_delete_theme_fail"), Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
                    
                break;
        }
    }
}
