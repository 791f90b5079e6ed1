package com.oblaren.inputmethod.mdb;

/**
 * One word library, online or installed. MdbManager.createMdbEntityFromJSONObject makes it from the
 * server's JSON, which is also kept as the installed library's description. installState is 1
 * installed and current, 2 not installed, 3 downloading, 4 newer version online.
 */
public class MdbEntity {
	String name;
	String displayName;
	String version;
	String downloadURL;
	int wordCounts;
	String keyWords;
	String updateTime;
	/** The JSON this entity was made from. */
	String json;
	boolean isDefault;

	private boolean using;
	private int installState = 2;
	private int progress;
	private boolean requestting;
	private String type;
	private String managerTileKey;

	public final String getName() {
		return name;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final String getVersion() {
		return version;
	}

	public final String getDownloadURL() {
		return downloadURL;
	}

	public final int getWordCounts() {
		return wordCounts;
	}

	public final String getKeyWords() {
		return keyWords;
	}

	public final String getUpdateTime() {
		return updateTime;
	}

	/**
	 * The library shipped with the application; it can be neither updated nor deleted.
	 */
	public final boolean isDefault() {
		return isDefault;
	}

	public final boolean isUsing() {
		return using;
	}

	public final void setUsing(boolean using) {
		this.using = using;
	}

	public final int getInstallState() {
		return installState;
	}

	public final void setInstallState(int installState) {
		this.installState = installState;
	}

	/**
	 * Download progress in percent.
	 */
	public final int getProgress() {
		return progress;
	}

	public final void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * True while the version check of this library runs.
	 */
	public final boolean isRequestting() {
		return requestting;
	}

	public final void setRequestting(boolean requestting) {
		this.requestting = requestting;
	}

	/**
	 * The category path of an online library, e.g. "地名/北京".
	 */
	public final void setType(String type) {
		this.type = type;
	}

	/**
	 * The title of the online list the library was found in.
	 */
	public final void setManagerTileKey(String managerTileKey) {
		this.managerTileKey = managerTileKey;
	}
}
