/*
 * Maps one row of the tb_admin table through MyBatis-Plus, adding to the Base superclass an
 * administrator's status, name, serial, fingerprint, three certificate strings, a role value and
 * the creator id. The role constants are int bit masks, while roleType is a plain int with no
 * check that it holds one of them. The accessors read and write the fields with no checks. equals,
 * hashCode and toString all go through the getters and cover only the fields declared here.
 */
package cn.com.ixvolio.entity.pojo;

import com.baomidou.mybatisplus.annotation.TableName;

@TableName(value = "tb_admin")
public class Admin extends Base {
    /**
     * Bit 7 alone, value 128; no two role constants share a bit, so they can be combined with |
     * and tested with &.
     */
    public static final int SUPER_ADMIN_ROLE = 0x01 << 7;

    /**
     * Shift binds tighter than |, so this is 1 | (1 << 3) = 1 | 8 = 9, setting bits 0 and 3; a
     * test like (roleType & ADMIN_ROLE) != 0 matches either bit, while roleType == ADMIN_ROLE
     * needs exactly both.
     */
    public static final int ADMIN_ROLE = 0x01 | 0x01 << 3;

    /**
     * Bit 2, value 4.
     */
    public static final int CLOUD_ROLE = 0x01 << 2;

    /**
     * Bit 1, value 2; AUDIT_ROLE below is bit 4, value 16, which leaves bits 5 and 6 unused by
     * these constants.
     */
    public static final int SUPER_AUDIT_ROLE = 0x01 << 1;

    public static final int AUDIT_ROLE = 0x01 << 4;

    private int status; // 管理员状态

    private String name; // 管理员姓名

    private String serial;
    
    private String fingerprint;

    private String certificate;

    private String certificate2;

    private String certificate3;

    /**
     * Protected rather than private, so subclasses and classes in this package can read it
     * directly; it is stored as given, without being checked against the masks above.
     */
    protected int roleType;
    
    /**
     * A primitive int, so an unset creator reads as 0 rather than null.
     */
    private int createBy;

	public int getStatus() {
		return status;
	}

	public String getName() {
		return name;
	}

	public String getSerial() {
		return serial;
	}

	public String getFingerprint() {
		return fingerprint;
	}

	public String getCertificate() {
		return certificate;
	}

	public String getCertificate2() {
		return certificate2;
	}

	public String getCertificate3() {
		return certificate3;
	}

	public int getRoleType() {
		return roleType;
	}

	public int getCreateBy() {
		return createBy;
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setSerial(final String serial) {
		this.serial = serial;
	}

	public void setFingerprint(final String fingerprint) {
		this.fingerprint = fingerprint;
	}

	public void setCertificate(final String certificate) {
		this.certificate = certificate;
	}

	public void setCertificate2(final String certificate2) {
		this.certificate2 = certificate2;
	}

	public void setCertificate3(final String certificate3) {
		this.certificate3 = certificate3;
	}

	public void setRoleType(final int roleType) {
		this.roleType = roleType;
	}

	public void setCreateBy(final int createBy) {
		this.createBy = createBy;
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this)
			return true;
		if (!(o instanceof Admin))
			return false;
		final Admin other = (Admin) o;
		// Asking the other object as well keeps equality symmetric: a subclass whose canEqual
		// rejects a plain Admin makes both directions return false.
		if (!other.canEqual((Object) this))
			return false;
		if (this.getStatus() != other.getStatus())
			return false;
		final Object this$name = this.getName();
		final Object other$name = other.getName();
		// A null name equals only another null name; otherwise String.equals decides.
		if (this$name == null ? other$name != null : !this$name.equals(other$name))
			return false;
		final Object this$serial = this.getSerial();
		final Object other$serial = other.getSerial();
		if (this$serial == null ? other$serial != null : !this$serial.equals(other$serial))
			return false;
		final Object this$fingerprint = this.getFingerprint();
		final Object other$fingerprint = other.getFingerprint();
		if (this$fingerprint == null ? other$fingerprint != null : !this$fingerprint.equals(other$fingerprint))
			return false;
		final Object this$certificate = this.getCertificate();
		final Object other$certificate = other.getCertificate();
		if (this$certificate == null ? other$certificate != null : !this$certificate.equals(other$certificate))
			return false;
		final Object this$certificate2 = this.getCertificate2();
		final Object other$certificate2 = other.getCertificate2();
		if (this$certificate2 == null ? other$certificate2 != null : !this$certificate2.equals(other$certificate2))
			return false;
		final Object this$certificate3 = this.getCertificate3();
		final Object other$certificate3 = other.getCertificate3();
		if (this$certificate3 == null ? other$certificate3 != null : !this$certificate3.equals(other$certificate3))
			return false;
		if (this.getRoleType() != other.getRoleType())
			return false;
		if (this.getCreateBy() != other.getCreateBy())
			return false;
		return true;
	}

	protected boolean canEqual(final Object other) {
		return other instanceof Admin;
	}

	@Override
	public int hashCode() {
		// Starts at 1 and for each field multiplies by 59, then adds an int field's value or a
		// string's hash, with 43 for null; int overflow just wraps. For example, status 1 gives
		// 1*59+1 = 60, then a null name gives 60*59+43 = 3583.
		final int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.getStatus();
		final Object $name = this.getName();
		result = result * PRIME + ($name == null ? 43 : $name.hashCode());
		final Object $serial = this.getSerial();
		result = result * PRIME + ($serial == null ? 43 : $serial.hashCode());
		final Object $fingerprint = this.getFingerprint();
		result = result * PRIME + ($fingerprint == null ? 43 : $fingerprint.hashCode());
		final Object $certificate = this.getCertificate();
		result = result * PRIME + ($certificate == null ? 43 : $certificate.hashCode());
		final Object $certificate2 = this.getCertificate2();
		result = result * PRIME + ($certificate2 == null ? 43 : $certificate2.hashCode());
		final Object $certificate3 = this.getCertificate3();
		result = result * PRIME + ($certificate3 == null ? 43 : $certificate3.hashCode());
		result = result * PRIME + this.getRoleType();
		result = result * PRIME + this.getCreateBy();
		return result;
	}

	@Override
	public String toString() {
		// Includes the fingerprint and all three certificate strings in full, and leaves out the
		// fields inherited from Base.
		return "Admin(status=" + this.getStatus() + ", name=" + this.getName() + ", serial=" + this.getSerial()
				+ ", fingerprint=" + this.getFingerprint() + ", certificate=" + this.getCertificate() + ", certificate2="
				+ this.getCertificate2() + ", certificate3=" + this.getCertificate3() + ", roleType=" + this.getRoleType()
				+ ", createBy=" + this.getCreateBy() + ")";
	}
}
