package com.oblaren.inputmethod.settings.userdict;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.oblaren.syjymbzwinputmethod.R;

/**
 * The user dictionary page of the word-library manager: import and export of the user
 * dictionaries (ImportAndExportUserDict) and import of the contacts' names (ImportContacts).
 */
public class Settings_UserDict extends PreferenceActivity implements Preference.OnPreferenceClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_userdict);
		findPreference(getString(R.string.setting_import_user_dict_key)).setOnPreferenceClickListener(this);
		findPreference(getString(R.string.setting_export_user_dict_key)).setOnPreferenceClickListener(this);
		findPreference(getString(R.string.setting_import_contacts_key)).setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// As a page of the manager this is a child activity: its dialogs need the manager.
		Context context = isChild() ? getParent() : this;
		String key = preference.getKey();
		if (key.equals(getString(R.string.setting_import_user_dict_key))) {
			new ImportAndExportUserDict().setContext(context, getString(R.string.setting_import_user_dict_params));
		} else if (key.equals(getString(R.string.setting_export_user_dict_key))) {
			new ImportAndExportUserDict().setContext(context, getString(R.string.setting_export_user_dict_params));
		} else {
			new ImportContacts().setContext(context, getString(R.string.setting_import_contacts_user_dict_params));
		}
		return true;
	}
}
