// Stand-in for the GDT ad SDK (com.qq.e), written from the project's calls: not the real SDK.
package com.qq.e.comm.compliance;

import android.app.Activity;

/** Asked before an app download starts; the stand-in's placeholders start none. */
public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int type, String infoUrl, DownloadConfirmCallBack callBack);
}
