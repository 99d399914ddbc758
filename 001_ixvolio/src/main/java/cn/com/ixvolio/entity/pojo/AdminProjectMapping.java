/*
 * Maps one row of tb_admin_project_mapping through MyBatis-Plus, linking an admin id to a project
 * id and a parent project id, plus the creator id, on top of Base. All four fields are primitive
 * ints, so an unset id reads as 0. equals, hashCode and toString cover only these four fields.
 */
package cn.com.ixvolio.entity.pojo;

import com.baomidou.mybatisplus.annotation.TableName;

@TableName(value = "tb_admin_project_mapping")
public class AdminProjectMapping extends Base {
	private int adminId;

	private int parentProjectId;

	private int projectId;

	private int createBy;

	public int getAdminId() {
		return adminId;
	}

	public int getParentProjectId() {
		return parentProjectId;
	}

	public int getProjectId() {
		return projectId;
	}

	public int getCreateBy() {
		return createBy;
	}

	public void setAdminId(final int adminId) {
		this.adminId = adminId;
	}

	public void setParentProjectId(final int parentProjectId) {
		this.parentProjectId = parentProjectId;
	}

	public void setProjectId(final int projectId) {
		this.projectId = projectId;
	}

	public void setCreateBy(final int createBy) {
		this.createBy = createBy;
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this)
			return true;
		if (!(o instanceof AdminProjectMapping))
			return false;
		final AdminProjectMapping other = (AdminProjectMapping) o;
		if (!other.canEqual((Object) this))
			return false;
		// Plain int comparisons in declaration order, stopping at the first difference; state
		// inherited from Base is not compared.
		if (this.getAdminId() != other.getAdminId())
			return false;
		if (this.getParentProjectId() != other.getParentProjectId())
			return false;
		if (this.getProjectId() != other.getProjectId())
			return false;
		if (this.getCreateBy() != other.getCreateBy())
			return false;
		return true;
	}

	protected boolean canEqual(final Object other) {
		return other instanceof AdminProjectMapping;
	}

	@Override
	public int hashCode() {
		// Worked example: adminId 1 with the other three at 0 gives 1*59+1 = 60, then 60*59 =
		// 3540, 3540*59 = 208860 and 208860*59 = 12322740.
		final int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.getAdminId();
		result = result * PRIME + this.getParentProjectId();
		result = result * PRIME + this.getProjectId();
		result = result * PRIME + this.getCreateBy();
		return result;
	}

	@Override
	public String toString() {
		return "AdminProjectMapping(adminId=" + this.getAdminId() + ", parentProjectId=" + this.getParentProjectId()
				+ ", projectId=" + this.getProjectId() + ", createBy=" + this.getCreateBy() + ")";
	}
}
