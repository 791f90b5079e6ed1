/*
 * Loads a list of plugin bundles, either from a packaged XML resource through the shared instance
 * or from a file path. It then exposes the bundles' skins, layouts, keyboards and actions as flat
 * lists. Each list is built from the bundles, in bundle order, the first time it is asked for, and
 * the same list is returned after that. If no bundles were loaded, every getter returns null and
 * findAction returns null.
 */
package com.oblaren.inputmethod.handwrite.plugin;

import android.content.Context;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.syjymbzwinputmethod.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class PluginConfig {

    /**
     * This holds the parsed bundles, and all four flattened lists are built from it. It stays null
     * if the file is missing or cannot be opened.
     */
    private List<PluginBundle> groups = null;
    private List<PluginAction> actions = null;
    private List<PluginSkin> skins = null;
    private List<PluginLayout> layouts = null;
    private List<PluginKeyboard> keyboards = null;

    private static volatile PluginConfig instance = null;

    /**
     * The instance is created on the first call, from that call's context. Later calls return the
     * same instance and do not use their context.
     */
    public static PluginConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PluginConfig(context);
        }
        return instance;
    }
    
    private int configResId = 0;
    private PluginConfig(Context context) {
        configResId = R.xml.xueu_plugin;
        groups = DebugLog.parseResource(context, configResId);
    }
    
    /**
     * This constructor builds a separate object and does not replace the shared instance. If the
     * path does not exist or cannot be opened, groups stays null.
     */
    public PluginConfig(Context context, String pluginPath) {
        File file = new File(pluginPath);
        if(file.exists()) {
            FileInputStream fis = null;
            
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            
            groups = DebugLog.parseStream(context, fis);
        }
    }

    public final PluginAction findAction(final String keyValue, final String event) {
        if (keyValue == null || getActions() == null) {
            return null;
        }

        PluginAction action = null;

        // Returns the first action, in bundle order, whose key value matches. A null event matches
        // an action with any event.
        for (final Iterator<PluginAction> it = getActions().iterator();
                it.hasNext();) {
            action = it.next();

            // Check keyValue
            if (!keyValue.equals(action.keyValue)) {
                continue;
            }

            // Check event
            if (event == null || event.equals(action.event)) {
                return action;
            }
        }

        return null;
    }

    public final List<PluginSkin> getSkins() {
        if (skins == null && groups != null) {
            skins = new LinkedList<PluginSkin>();
            List<PluginSkin> list;
            // Bundles that return a null list are skipped. The flattened list is kept, so bundle
            // lists filled in after the first call do not appear in it. The other three getters
            // work the same way.
            for (final PluginBundle bundle : groups) {
                list = bundle.getSkins();
                if (list != null) {
                    for (final PluginSkin child : list) {
                        skins.add(child);
                    }
                }
            }
        }
        return skins;
    }

    public final List<PluginLayout> getLayouts() {
        if (layouts == null && groups != null) {
            layouts = new LinkedList<PluginLayout>();
            List<PluginLayout> list;
            for (final PluginBundle bundle : groups) {
                list = bundle.getLayouts();

                if (list != null) {
                    for (final PluginLayout child : list) {
                        layouts.add(child);
                    }
                }
            }
        }
        return layouts;
    }

    public final List<PluginKeyboard> getKeyboards() {
        if (keyboards == null && groups != null) {
            keyboards = new LinkedList<PluginKeyboard>();
            List<PluginKeyboard> list;
            for (final PluginBundle bundle : groups) {
                list = bundle.getKeyboards();

                if (list != null) {
                    for (final PluginKeyboard child : list) {
                        keyboards.add(child);
                    }
                }
            }
        }
        return keyboards;
    }

    public final List<PluginAction> getActions() {
        if (actions == null && groups != null) {
            actions = new LinkedList<PluginAction>();
            List<PluginAction> list;
            for (final PluginBundle bundle : groups) {
                list = bundle.getActions();
                if (list != null) {
                    for (final PluginAction child : list) {
                        actions.add(child);
                    }
                }
            }
        }
        return actions;
    }

}
