/*
 * A mutable form holder of seven strings, each with its own getter and setter and no checks.
 * toString prints every field under the label "ApplicationInformation", which differs from the
 * class name. All values, including the file path, are plain text; nothing here opens, checks or
 * uploads the file.
 */
package com.alvino.model;

/**
 * 去中介化申请表信息
 */
public class VIPBean {

	/**
	 * 公司名称
	 */
	private String companyNameValues;
	/**
	 * 联系人名称
	 */
	private String contactValues;
	/**
	 * 联系人号码
	 */
	private String contactNumValues;
	/**
	 * 公司地址
	 */
	private String addressValues;
	/**
	 * 详细地址
	 */
	private String detailedAddressValues;
	/**
	 * 行业类别
	 */
	private String vocationValues;
	/**
	 * 营业执照本地路径
	 */
	private String tradeFilePath;
	/**
	 * 获取公司名称
	 */
	public String getCompanyNameValues() {
		return companyNameValues;
	}

	public void setCompanyNameValues(String companyNameValues) {
		this.companyNameValues = companyNameValues;
	}
	/**
	 * 获取联系人名字
	 */
	public String getcontactValues() {
		return contactValues;
	}

	/**
	 * This accessor pair is spelled with a lowercase "c" (getcontactValues, setcontactValues),
	 * unlike the others, so callers must use that exact spelling.
	 */
	public void setcontactValues(String contactValues) {
		this.contactValues = contactValues;
	}
	/**
	 * 获取联系电话
	 */
	public String getContactNumValues() {
		return contactNumValues;
	}

	public void setContactNumValues(String contactNumValues) {
		this.contactNumValues = contactNumValues;
	}
	/**
	 * 获取地址
	 */
	public String getAddressValues() {
		return addressValues;
	}

	public void setAddressValues(String addressValues) {
		this.addressValues = addressValues;
	}
	/**
	 * 获取详细地址
	 */
	public String getDetailedAddressValues() {
		return detailedAddressValues;
	}

	public void setDetailedAddressValues(String detailedAddressValues) {
		this.detailedAddressValues = detailedAddressValues;
	}
	/**
	 * 获取所属行业
	 */
	public String getVocationValues() {
		return vocationValues;
	}

	public void setVocationValues(String vocationValues) {
		this.vocationValues = vocationValues;
	}
	/**
	 * Returns only the stored path string, so a file moved or deleted after setTradeFilePath is
	 * not noticed here.
	 */
	public String getTradeFilePath() {
		return tradeFilePath;
	}

	public void setTradeFilePath(String tradeFilePath) {
		this.tradeFilePath = tradeFilePath;
	}

	/**
	 * Prints all seven fields, nulls included, as "name=value" pairs in declaration order.
	 */
	@Override
	public String toString() {
		return "ApplicationInformation [companyNameValues="
				+ companyNameValues + ", contactValues=" + contactValues
				+ ", contactNumValues=" + contactNumValues + ", addressValues="
				+ addressValues + ", detailedAddressValues="
				+ detailedAddressValues + ", vocationValues=" + vocationValues
				+ ", tradeFilePath=" + tradeFilePath + "]";
	}
	
}
