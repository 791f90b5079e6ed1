/*
 * Asks the server for one dictionary's current record and reports to the activity's local handler.
 * It sends code 9 with the name when the version is unchanged, and code 0 with a new entity when
 * the version differs. It sends code 2 with the name when the fetch fails, the reply has no
 * "version", no entity is built, or parsing throws.
 */
package com.oblaren.inputmethod.mdb;

import com.oblaren.gfc.http.HttpFetcher;
import com.oblaren.gfc.http.Http_Request;
import com.oblaren.syjymbzwinputmethod.R;

import org.json.JSONException;
import org.json.JSONObject;

class SingleRequestThread extends Thread {
	final LocalMdbHandler handler;
	final MdbEntity mdbEntity;
	final String name;
	SingleRequestThread(LocalMdbHandler handler, MdbEntity mdbEntity, String name)
	{
		this.handler = handler;
		this.mdbEntity = mdbEntity;
		this.name = name;
	}
	
	@Override
	public void run() {
		// Marks the entity as being requested before the network call.
		mdbEntity.setRequestting(true);
		boolean test = this.handler.activity.getResources().getBoolean(R.bool.gbime_test_key);
		String singleURL = MdbManager.getSingleRequestURL(this.handler.activity, test, mdbEntity);
		Http_Request request = new Http_Request(singleURL,15000);
		HttpFetcher client = new HttpFetcher(request);
		byte[] datas = client.fetch(this.handler.activity);
		if(datas ==null){
			MdbManager.sendMsg(this.handler.activity.mHandler, 2, name);
		}else{
			try {
				JSONObject jsonObject = new JSONObject(new String(datas));
				if(jsonObject.has("version")){
					String version = jsonObject.getString("version");
					// Plain string equality, so "1.0" and "1.00" count as different versions.
					if(version.equals(mdbEntity.getVersion())){ // 判断版本号是否有更新
						MdbManager.sendMsg(this.handler.activity.mHandler, 9, name);
					}else{
						MdbEntity updatedbEntity = MdbManager.createMdbEntityFromJSONObject(jsonObject);
						if(updatedbEntity != null){
							// This message carries the new entity rather than the name.
							MdbManager.sendMsg(this.handler.activity.mHandler, 0, updatedbEntity);
						}else{
							MdbManager.sendMsg(this.handler.activity.mHandler, 2, name);
						}
					}
				}else{
					MdbManager.sendMsg(this.handler.activity.mHandler, 2, name);
				}
			} catch (JSONException e) {
				MdbManager.sendMsg(this.handler.activity.mHandler, 2,  name);
				e.printStackTrace();
			} catch (Exception e) {
				MdbManager.sendMsg(this.handler.activity.mHandler, 2,  name);
				e.printStackTrace();
			}
		}
	} }
