/*
 * Shows a screen of six fuzzy-pinyin checkboxes and keeps it in step with the input-mode option
 * store. onCreate loads the preference XML and finds each checkbox by its string-resource key.
 * onStart and onRestart fill the boxes from stored values, and onPause writes every box back.
 * Loading reads pinyin plugin actions first and then the store's own options, so a value in the
 * store replaces the plugin's. Each box maps to one item id under option class 0, and saving and
 * loading must use the same id for the same box.
 */
package com.oblaren.inputmethod.inputmode.pinyin.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.oblaren.gbime.engine.EngineOption;
import com.oblaren.inputmethod.inputmode.config.InputModeSettings;
import com.oblaren.inputmethod.handwrite.plugin.PluginAction;
import com.oblaren.inputmethod.handwrite.plugin.PluginConfig;
import com.oblaren.inputmethod.xueu.plugin.PluginOption;
import com.oblaren.syjymbzwinputmethod.R;

import java.util.List;

public class SettingActivity extends PreferenceActivity
{
  /**
   * Set once in onCreate and shared by the save path in onPause and the load path in
   * refreshCheckBoxes.
   */
  private InputModeSettings settingsStore;

  private CheckBoxPreference fuzzyHfCheck;
  private CheckBoxPreference fuzzyNlCheck;
  private CheckBoxPreference fuzzyKgCheck;

  private CheckBoxPreference fuzzyNgNCheck;

  private CheckBoxPreference fuzzyXhXCheck;

  private CheckBoxPreference fuzzyRlCheck;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // The lookups below need this XML to hold a CheckBoxPreference for each of the six keys,
    // because the fields are later used without null checks in onPause and refreshCheckBoxes.
    addPreferencesFromResource(R.xml.ime_pinyin_setting_fuzz);

    final PreferenceScreen ps = getPreferenceScreen();
    settingsStore = InputModeSettings.getInstance(this);

    // h\f
    String key = getString(R.string.ime_pinyin_setting_fuzz_h_f_key);
    fuzzyHfCheck = (CheckBoxPreference)ps.findPreference(key);
    // n\l
    key = getString(R.string.ime_pinyin_setting_fuzz_n_l_key);
    fuzzyNlCheck = (CheckBoxPreference)ps.findPreference(key);
    // k\g
    key = getString(R.string.ime_pinyin_setting_fuzz_k_g_key);
    fuzzyKgCheck = (CheckBoxPreference)ps.findPreference(key);
    // ng\n
    key = getString(R.string.ime_pinyin_setting_fuzz_ng_n_key);
    fuzzyNgNCheck = (CheckBoxPreference)ps.findPreference(key);
    // xh\x
    key = getString(R.string.ime_pinyin_setting_fuzz_xh_x_key);
    fuzzyXhXCheck = (CheckBoxPreference)ps.findPreference(key);
    // r\l
    key = getString(R.string.ime_pinyin_setting_fuzz_r_l_key);
    fuzzyRlCheck = (CheckBoxPreference)ps.findPreference(key);
  }

  @Override
  protected void onPause()
  {
    super.onPause();

    // 处理模糊音偏好设置
    boolean hfChecked = fuzzyHfCheck.isChecked();
    boolean nlChecked = fuzzyNlCheck.isChecked();
    boolean kgChecked = fuzzyKgCheck.isChecked();
    boolean ngNChecked = fuzzyNgNCheck.isChecked();
    boolean xhXChecked = fuzzyXhXCheck.isChecked();
    boolean rlChecked = fuzzyRlCheck.isChecked();
    // Each call stores one box under option class 0 with a fixed item id: h\f 8, n\l 16, ng\n 32,
    // xh\x 64, k\g 128, r\l 32768. These ids must match the case labels in refreshCheckBoxes, or a
    // saved value would not be read back into its box. Because this runs on every pause, leaving
    // the screen by any route saves the current state.
    settingsStore.setOption(
      0,
      8,
      hfChecked);
    settingsStore.setOption(
      0,
      16,
      nlChecked);
    settingsStore.setOption(
      0,
      32,
      ngNChecked);
    settingsStore.setOption(
      0,
      64,
      xhXChecked);
    settingsStore.setOption(
      0,
      128,
      kgChecked);
    settingsStore.setOption(
      0,
      32768,
      rlChecked);
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
    // On return to the screen, onRestart runs before onStart, so the boxes are refreshed twice;
    // the refresh only reads and sets values, so repeating it gives the same result.
    refreshCheckBoxes();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    refreshCheckBoxes();
  }

  private void refreshCheckBoxes()
  {
    // Every flag starts false, so an item id found in neither source leaves its box unchecked.
    boolean hfChecked = false;
    boolean nlChecked = false;
    boolean kgChecked = false;
    boolean ngNChecked = false;
    boolean xhXChecked = false;
    boolean rlChecked = false;

    // 从现行的模糊输入记录中获取偏好设置（偏好的优先级问题）
    PluginConfig pc = PluginConfig.getInstance(getApplicationContext());
    List<PluginAction> actions = pc.getActions();
    // Only actions whose type is exactly "pinyin" are read, and a null type is skipped. Options
    // whose class is not 0 are ignored, and any non-zero value counts as enabled.
    for (int i=0; i<actions.size(); i++) {
      PluginAction item = actions.get(i);
      final String type = item.type;
      if (type != null && type.equals("pinyin")) {
        List<PluginOption> optionlist = item.getOptionList().getItems();
        for (PluginOption option : optionlist) {
          int clazz = option.getOptionClass();
          if (clazz == 0) {
            int id = option.getItemId();
            boolean enabled = (option.getValue() != 0);
            switch (id) {
            case 8: // h\f
              hfChecked = enabled;
              break;
            case 16: // n\l
              nlChecked = enabled;
              break;
            case 128: // k\g
              kgChecked = enabled;
              break;
            case 32: // ng\n
              ngNChecked = enabled;
              break;
            case 64: // xh\x
              xhXChecked = enabled;
              break;
            case 32768: // r\l
              rlChecked = enabled;
              break;
            }
          }
        }
      }       
    }

    // 最后再从外部引擎记录中处理一次（外部引擎优先）
    List<EngineOption> elist = settingsStore.getOptions();
    // This second pass overwrites whatever the plugin pass set. For example, plugin value 1 and
    // store value 0 for id 16 leave the n\l box unchecked. A null list leaves the plugin results
    // in place.
    if (elist != null) {
      for (EngineOption option : elist) {
        int klass = option.getOptionClass();
        int item = option.getItemId();
        int value = option.getValue();
        if (klass == 0 ) {
          boolean checked = (value != 0);
          switch (item) {
          case 8: // h\f
            hfChecked = checked;
            break;
          case 16: // n\l
            nlChecked = checked;
            break;
          case 128: // k\g
            kgChecked = checked;
            break;
          case 32: // ng\n
            ngNChecked = checked;
            break;
          case 64: // xh\x
            xhXChecked = checked;
            break;
          case 32768: // r\l
            rlChecked = checked;
            break;
          }
        }
      }
    }

    // 恢复状态到界面上
    fuzzyHfCheck.setChecked(hfChecked);
    fuzzyNlCheck.setChecked(nlChecked);
    fuzzyKgCheck.setChecked(kgChecked);
    fuzzyNgNCheck.setChecked(ngNChecked);
    fuzzyXhXCheck.setChecked(xhXChecked);
    fuzzyRlCheck.setChecked(rlChecked);
  }
}
