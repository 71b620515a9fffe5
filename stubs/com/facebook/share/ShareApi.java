// Stand-in for Facebook's share API: no service is reached; what is shared is kept in shared.
package com.facebook.share;

import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.List;

public class ShareApi {
	public static final List<SharePhotoContent> shared = new ArrayList<SharePhotoContent>();

	public static void share(SharePhotoContent content, Object callback) { shared.add(content); }
}
