/*
 * Groups a list of ImgAndFileBean entries under one imid. The list is stored and returned as
 * given.
 */
package com.jalnelor.chatdemo.bean;

import java.util.List;

public class ImgAndFileImgBean {
	private String imid;
	private List<ImgAndFileBean> file;

	public String getImid() {
		return imid;
	}

	public void setImid(String imid) {
		this.imid = imid;
	}

	public List<ImgAndFileBean> getFile() {
		return file;
	}

	public void setFile(List<ImgAndFileBean> file) {
		this.file = file;
	}
}
