// Stand-in for ShareSDK's share screen: shows title, text and link in a plain dialog whose button
// hands them on by an ACTION_SEND chooser. Image, site, comment and notification are not used.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class OnekeyShare {
	private String title;
	private String text;
	private String url;

	/**
	 * disableSSOWhenAuthorize, setTitleUrl and setDialogMode also do nothing here, though
	 * ShareSDK's OnekeyShare acts on them.
	 */
	public void disableSSOWhenAuthorize() {}
	public void setNotification(int icon, String title) {}
	public void setTitle(String title) { this.title = title; }
	public void setTitleUrl(String titleUrl) {}
	public void setText(String text) { this.text = text; }
	public void setImagePath(String imagePath) {}
	public void setUrl(String url) { this.url = url; }
	public void setComment(String comment) {}
	public void setSite(String site) {}
	public void setSiteUrl(String siteUrl) {}
	public void setDialogMode() {}

	public void show(final Context context) {
		final String body = url == null ? text : text + "\n" + url;
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(body)
				.setPositiveButton("分享", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent send = new Intent(Intent.ACTION_SEND);
						send.setType("text/plain");
						send.putExtra(Intent.EXTRA_SUBJECT, title);
						send.putExtra(Intent.EXTRA_TEXT, body);
						context.startActivity(Intent.createChooser(send, title));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
