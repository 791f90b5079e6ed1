/*
 * Binds the activity's themeList to list rows and handles row and button taps. It reads shared
 * activity state directly: listType, imageLoader, the preview sizes and currentTheme. When
 * listType is 0, every entry is treated as a ThemeInfo. In that mode the preview source and the
 * use button's state depend on the entry's kind and on whether it is the current theme. Tapping a
 * row opens the detail screen. Tapping an enabled use button tries to apply the theme, logs a
 * statistic and closes the activity.
 */
package com.oblaren.inputmethod.theme;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.oblaren.syjymbzwinputmethod.R;

final class LocalThemeAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    final LocalThemeActivity activity;

    /**
     * Passed to the image loader's path and directory loads. Default and package previews are
     * instead set directly on the view inside getView.
     */
    private ThemePreviewLoader callback = new LocalThemeAdapterCallback(this);
    
    LocalThemeAdapter(LocalThemeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final int getCount() {
        return activity.themeList.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.themeList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new view is inflated and its children are looked up only once. The holder is kept in
        // the view's tag, and a recycled view reuses it.
        if (convertView == null) {
            holder = new ViewHolder(activity);
            
            convertView = LayoutInflater.from(activity.getApplicationContext())
                    .inflate(R.layout.thememgr_local_theme_item, null);
            
            holder.previewImage = (WGImageView) convertView
                    .findViewById(R.id.local_theme_preview_imageView);
            // Preview view size is fixed here from previewViewWidth, while every bitmap load below
            // uses previewImageWidth.
            holder.previewImage.resetSize(activity.previewViewWidth, activity.previewHeight);
            
            holder.nameText = (TextView) convertView.findViewById(R.id.local_theme_name_textView);
            
            holder.useButton = (TextView) convertView
                    .findViewById(R.id.local_theme_use_title_textView);
                   
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled button still carries an earlier row's position, so the listener and position
        // tag are reset on every bind. onClick reads this tag back.
        holder.useButton.setOnClickListener(this);
        holder.useButton.setTag(position);
        
        ThemeData info = (ThemeData) activity.themeList.get(position);
     
        holder.nameText.setText(info.title);
        // Each bind retags the preview view with this row's path, so a recycled view no longer
        // holds the previous row's path.
        holder.previewImage.setTag(info.previewPath);
        // The checks run in order: default theme, package theme, internal theme, then everything
        // else from the external directory. Other list types load straight from previewPath.
        if (activity.listType == 0) {
            if (((ThemeInfo) info).isDefault) {
                Bitmap b = activity.imageLoader.loadAssetBitmap(activity.getApplicationContext(),
                        "gbime_theme_face", activity.previewImageWidth, activity.previewHeight);
                // When no bitmap is returned, the view keeps whatever image it already shows.
                if (b != null) {
                    holder.previewImage.setImageBitmap(b);
                }
            } else if (info.type == ThemeData.TYPE_PACKAGE) {
                Bitmap b = ThemeUtils.loadPackagePreview(activity.getApplicationContext(),
                        ((ThemeInfo) info).themeKey, info.previewPath, activity.previewImageWidth, activity.previewHeight);
                if (b != null) {
                    holder.previewImage.setImageBitmap(b);
                }
            } else if (info.type == ThemeData.TYPE_INTERNAL) {
                // The theme directory is the internal theme dir plus the theme name plus "/". A
                // name "blue" reads from <internalDir>blue/.
                activity.imageLoader.loadFromDir(info.previewPath, 
                        ThemeUtils.getInternalThemeDir(activity.getApplicationContext()) + info.name + "/", 
                        callback, activity.previewImageWidth, activity.previewHeight);
            } else {
                activity.imageLoader.loadFromDir(info.previewPath, 
                        ThemeUtils.getExternalThemeDir() + info.name + "/", 
                        callback, activity.previewImageWidth, activity.previewHeight);
            }
        } else {
            activity.imageLoader.load(info.previewPath, callback, activity.previewImageWidth, activity.previewHeight);
        }

        // The theme matching currentTheme gets a disabled "used" button; every other theme gets an
        // enabled "apply" button. This must be set on every bind because views are recycled.
        if (activity.listType == 0) {
            if (LocalThemeActivity.isCurrentTheme(activity, ((ThemeInfo) info).themeKey, activity.currentTheme)) {
                holder.useButton.setEnabled(false);
                holder.useButton.setText(R.string.thememgr_local_theme_used);
                holder.useButton.setTextColor(activity.getResources()
                        .getColor(R.color.thememgr_local_theme_used_text_color));
            } else {
                holder.useButton.setEnabled(true);
                holder.useButton.setText(R.string.thememgr_local_theme_apply);
                holder.useButton.setTextColor(activity.getResources()
                        .getColor(R.color.thememgr_local_theme_normal_text_color));
            }
        }

        return convertView;
    }

    @Override
    public final void onClick(View v) {
        final int position = (Integer) v.getTag();
        
        // Button clicks do nothing unless listType is 0.
        if (activity.listType == 0) {
            int type;
            ThemeInfo info = (ThemeInfo) activity.themeList.get(position);
            if (info.isDefault) {
                type = ThemePrevImageView.TYPE_DEFAULT_THEME;
            } else if (info.type == ThemeData.TYPE_PACKAGE) {
                type = ThemePrevImageView.TYPE_APK_THEME;
                // An incompatible package theme shows an error toast and returns before anything
                // is applied.
                if (!DebugLog.isThemeCompatible(v.getContext(), info.name)) {
                    Toast.makeText(v.getContext(),
                            R.string.thememgr_apply_theme_error_other, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            } else {
                type = ThemePrevImageView.TYPE_FILE_THEME;
            }
            // When applyTheme fails, the activity stays open with no message. On success, the log
            // entry has the form "#<id of currentTheme>#<theme name>#".
            if (ThemeUtils.applyTheme(activity.getApplicationContext(), type, info.themeKey, info.themeSource)) {
                String id = LocalThemeActivity.getThemeId(activity, activity.currentTheme);
                String value = info.name;
                StatisticsAgent.onLog(activity.getApplicationContext(), "gbime", "skin", "#" + id + "#" + value + "#");

                activity.finish();
            }
        }
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list position doubles as the theme's index for the detail screen.
        LocalThemeActivity.openThemeDetail(activity, position);
    }
}
