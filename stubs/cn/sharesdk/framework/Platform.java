// Stand-in for ShareSDK's Platform (not served by any registry): a named share target, with the
// ShareParams the app fills.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public class Platform {

	public static final int SHARE_TEXT = 1;

	private final String name;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static class ShareParams {

		private String title, titleUrl, text, site, siteUrl, url, imagePath, imageUrl;
		private String address, comment, filePath, venueName, venueDescription;
		private float latitude, longitude;
		private Bitmap imageData;
		private int shareType;

		public void setTitle(String title) { this.title = title; }
		public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
		public void setText(String text) { this.text = text; }
		public void setSite(String site) { this.site = site; }
		public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
		public void setUrl(String url) { this.url = url; }
		public void setImagePath(String imagePath) { this.imagePath = imagePath; }
		public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
		public void setImageData(Bitmap imageData) { this.imageData = imageData; }
		public void setShareType(int shareType) { this.shareType = shareType; }

		public String getTitle() { return title; }
		public String getTitleUrl() { return titleUrl; }
		public String getText() { return text; }
		public String getSite() { return site; }
		public String getSiteUrl() { return siteUrl; }
		public String getUrl() { return url; }
		public String getImagePath() { return imagePath; }
		public String getImageUrl() { return imageUrl; }
		/**
		 * No setter here fills address, comment, file path, venue or coordinates, so these getters
		 * give null or 0; ShareSDK's ShareParams has setters for them.
		 */
		public String getAddress() { return address; }
		public String getComment() { return comment; }
		public String getFilePath() { return filePath; }
		public String getVenueName() { return venueName; }
		public String getVenueDescription() { return venueDescription; }
		public float getLatitude() { return latitude; }
		public float getLongitude() { return longitude; }
	}
}
