package com.velvalio.bean;

/**
 * 图片: the upload answer {"imgurl": "..."}, and a picture cell of the photo grids (id = its slot,
 * path = the local file).
 */
public class StringBean extends BaseBean<StringBean> {
	private int id;
	private String path;// 本地路径
	private String imgurl;// 上传后的地址

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
