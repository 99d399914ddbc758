/*
 * Maps one row of tb_seal_info through MyBatis-Plus as a seal record. It holds holder and es ids,
 * seal and sign data as strings, signer and maker names and fingerprints, maker and project ids, a
 * description, a log time and a standard code. Unlike the other entities in this package it does
 * not extend Base and declares its own auto-increment id. The three numeric fields other than id
 * are Integer, so null stays distinct from 0. equals, hashCode and toString run over all fourteen
 * fields through the getters.
 */
package cn.com.ixvolio.entity.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.sql.Timestamp;

@TableName(value = "tb_seal_info")
public class SealInfo {

	/**
	 * IdType.AUTO leaves id generation to the database's auto-increment column; as a primitive
	 * int, id reads 0 until a value is set.
	 */
	@TableId(value = "id", type = IdType.AUTO)
	private int id;

	private String holderId;

	private String esId;

	private String sealInfo;

	private String sealSignerName;

	private String sealSignerFingerprint;

	private String signInfo;

	private String sealMakerName;

	private String sealMakerFingerprint;

	/**
	 * sealMakerId, projectId and standard are Integer, so a missing value is null, and unboxing
	 * any of them to int while it is null throws NullPointerException.
	 */
	private Integer sealMakerId;

	private Integer projectId;

	private String description;

	/**
	 * java.sql.Timestamp keeps nanoseconds as well as milliseconds, which matters for the equality
	 * check on this field below.
	 */
	private Timestamp logTime;

	private Integer standard;

	public int getId() {
		return id;
	}

	public String getHolderId() {
		return holderId;
	}

	public String getEsId() {
		return esId;
	}

	public String getSealInfo() {
		return sealInfo;
	}

	public String getSealSignerName() {
		return sealSignerName;
	}

	public String getSealSignerFingerprint() {
		return sealSignerFingerprint;
	}

	public String getSignInfo() {
		return signInfo;
	}

	public String getSealMakerName() {
		return sealMakerName;
	}

	public String getSealMakerFingerprint() {
		return sealMakerFingerprint;
	}

	public Integer getSealMakerId() {
		return sealMakerId;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the stored Timestamp object itself; Timestamp is mutable, so a change made through
	 * the returned reference alters this entity.
	 */
	public Timestamp getLogTime() {
		return logTime;
	}

	public Integer getStandard() {
		return standard;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public void setHolderId(final String holderId) {
		this.holderId = holderId;
	}

	public void setEsId(final String esId) {
		this.esId = esId;
	}

	public void setSealInfo(final String sealInfo) {
		this.sealInfo = sealInfo;
	}

	public void setSealSignerName(final String sealSignerName) {
		this.sealSignerName = sealSignerName;
	}

	public void setSealSignerFingerprint(final String sealSignerFingerprint) {
		this.sealSignerFingerprint = sealSignerFingerprint;
	}

	public void setSignInfo(final String signInfo) {
		this.signInfo = signInfo;
	}

	public void setSealMakerName(final String sealMakerName) {
		this.sealMakerName = sealMakerName;
	}

	public void setSealMakerFingerprint(final String sealMakerFingerprint) {
		this.sealMakerFingerprint = sealMakerFingerprint;
	}

	public void setSealMakerId(final Integer sealMakerId) {
		this.sealMakerId = sealMakerId;
	}

	public void setProjectId(final Integer projectId) {
		this.projectId = projectId;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setLogTime(final Timestamp logTime) {
		this.logTime = logTime;
	}

	public void setStandard(final Integer standard) {
		this.standard = standard;
	}

	/**
	 * Overrides Object.equals even without the annotation. It compares id first, then each
	 * reference field null-safely in declaration order, and returns false at the first mismatch.
	 */
	public boolean equals(final Object o) {
		if (o == this)
			return true;
		if (!(o instanceof SealInfo))
			return false;
		final SealInfo other = (SealInfo) o;
		// Asking the other object as well keeps equality symmetric when a subclass narrows
		// canEqual.
		if (!other.canEqual((Object) this))
			return false;
		// id is compared with != because it is primitive; two records that both still hold id 0
		// pass this step and are told apart only by their other fields.
		if (this.getId() != other.getId())
			return false;
		final Object this$holderId = this.getHolderId();
		final Object other$holderId = other.getHolderId();
		if (this$holderId == null ? other$holderId != null : !this$holderId.equals(other$holderId))
			return false;
		final Object this$esId = this.getEsId();
		final Object other$esId = other.getEsId();
		if (this$esId == null ? other$esId != null : !this$esId.equals(other$esId))
			return false;
		final Object this$sealInfo = this.getSealInfo();
		final Object other$sealInfo = other.getSealInfo();
		if (this$sealInfo == null ? other$sealInfo != null : !this$sealInfo.equals(other$sealInfo))
			return false;
		final Object this$sealSignerName = this.getSealSignerName();
		final Object other$sealSignerName = other.getSealSignerName();
		if (this$sealSignerName == null ? other$sealSignerName != null
				: !this$sealSignerName.equals(other$sealSignerName))
			return false;
		final Object this$sealSignerFingerprint = this.getSealSignerFingerprint();
		final Object other$sealSignerFingerprint = other.getSealSignerFingerprint();
		if (this$sealSignerFingerprint == null ? other$sealSignerFingerprint != null
				: !this$sealSignerFingerprint.equals(other$sealSignerFingerprint))
			return false;
		final Object this$signInfo = this.getSignInfo();
		final Object other$signInfo = other.getSignInfo();
		if (this$signInfo == null ? other$signInfo != null : !this$signInfo.equals(other$signInfo))
			return false;
		final Object this$sealMakerName = this.getSealMakerName();
		final Object other$sealMakerName = other.getSealMakerName();
		if (this$sealMakerName == null ? other$sealMakerName != null
				: !this$sealMakerName.equals(other$sealMakerName))
			return false;
		final Object this$sealMakerFingerprint = this.getSealMakerFingerprint();
		final Object other$sealMakerFingerprint = other.getSealMakerFingerprint();
		if (this$sealMakerFingerprint == null ? other$sealMakerFingerprint != null
				: !this$sealMakerFingerprint.equals(other$sealMakerFingerprint))
			return false;
		final Object this$sealMakerId = this.getSealMakerId();
		final Object other$sealMakerId = other.getSealMakerId();
		// Integer.equals compares values, not identity, so two separate boxed 1000s match; null
		// matches only null, and null never equals 0.
		if (this$sealMakerId == null ? other$sealMakerId != null : !this$sealMakerId.equals(other$sealMakerId))
			return false;
		final Object this$projectId = this.getProjectId();
		final Object other$projectId = other.getProjectId();
		if (this$projectId == null ? other$projectId != null : !this$projectId.equals(other$projectId))
			return false;
		final Object this$description = this.getDescription();
		final Object other$description = other.getDescription();
		if (this$description == null ? other$description != null : !this$description.equals(other$description))
			return false;
		final Object this$logTime = this.getLogTime();
		final Object other$logTime = other.getLogTime();
		// Timestamp.equals(Object) is true only for another Timestamp with the same time including
		// nanoseconds, so times differing only in nanoseconds compare unequal.
		if (this$logTime == null ? other$logTime != null : !this$logTime.equals(other$logTime))
			return false;
		final Object this$standard = this.getStandard();
		final Object other$standard = other.getStandard();
		if (this$standard == null ? other$standard != null : !this$standard.equals(other$standard))
			return false;
		return true;
	}

	protected boolean canEqual(final Object other) {
		return other instanceof SealInfo;
	}

	@Override
	public int hashCode() {
		// Each step multiplies by 59 and adds the field's hash, with 43 for null. Because
		// Integer.hashCode is the value itself, a null projectId and a projectId of 43 add the
		// same amount, and only equals separates them.
		final int PRIME = 59;
		int result = 1;
		// Worked example: id 2 gives 1*59+2 = 61, then a null holderId gives 61*59+43 = 3642.
		result = result * PRIME + this.getId();
		final Object $holderId = this.getHolderId();
		result = result * PRIME + ($holderId == null ? 43 : $holderId.hashCode());
		final Object $esId = this.getEsId();
		result = result * PRIME + ($esId == null ? 43 : $esId.hashCode());
		final Object $sealInfo = this.getSealInfo();
		result = result * PRIME + ($sealInfo == null ? 43 : $sealInfo.hashCode());
		final Object $sealSignerName = this.getSealSignerName();
		result = result * PRIME + ($sealSignerName == null ? 43 : $sealSignerName.hashCode());
		final Object $sealSignerFingerprint = this.getSealSignerFingerprint();
		result = result * PRIME + ($sealSignerFingerprint == null ? 43 : $sealSignerFingerprint.hashCode());
		final Object $signInfo = this.getSignInfo();
		result = result * PRIME + ($signInfo == null ? 43 : $signInfo.hashCode());
		final Object $sealMakerName = this.getSealMakerName();
		result = result * PRIME + ($sealMakerName == null ? 43 : $sealMakerName.hashCode());
		final Object $sealMakerFingerprint = this.getSealMakerFingerprint();
		result = result * PRIME + ($sealMakerFingerprint == null ? 43 : $sealMakerFingerprint.hashCode());
		final Object $sealMakerId = this.getSealMakerId();
		result = result * PRIME + ($sealMakerId == null ? 43 : $sealMakerId.hashCode());
		final Object $projectId = this.getProjectId();
		result = result * PRIME + ($projectId == null ? 43 : $projectId.hashCode());
		final Object $description = this.getDescription();
		result = result * PRIME + ($description == null ? 43 : $description.hashCode());
		final Object $logTime = this.getLogTime();
		result = result * PRIME + ($logTime == null ? 43 : $logTime.hashCode());
		final Object $standard = this.getStandard();
		result = result * PRIME + ($standard == null ? 43 : $standard.hashCode());
		return result;
	}

	/**
	 * Overrides Object.toString even without the annotation. It prints every field, including both
	 * fingerprints and the full sealInfo and signInfo strings, and null fields appear as the text
	 * null.
	 */
	public String toString() {
		return "SealInfo(id=" + this.getId() + ", holderId=" + this.getHolderId() + ", esId=" + this.getEsId()
				+ ", sealInfo=" + this.getSealInfo() + ", sealSignerName=" + this.getSealSignerName()
				+ ", sealSignerFingerprint=" + this.getSealSignerFingerprint() + ", signInfo=" + this.getSignInfo()
				+ ", sealMakerName=" + this.getSealMakerName() + ", sealMakerFingerprint="
				+ this.getSealMakerFingerprint() + ", sealMakerId=" + this.getSealMakerId() + ", projectId="
				+ this.getProjectId() + ", description=" + this.getDescription() + ", logTime=" + this.getLogTime()
				+ ", standard=" + this.getStandard() + ")";
	}
}
