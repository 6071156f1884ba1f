/*
 * Holds one flat, mutable record: an id, name, department name and hospital name for a doctor and
 * for an expert, plus a patient's id, name, sex, age and phone number. Swagger annotations
 * describe each field for API documentation. Callers build it either through the all-field
 * constructor or through the no-argument constructor followed by setters, and no value is checked
 * anywhere. equals, hashCode and toString all walk the same thirteen fields through the getters.
 * Adding a field therefore means updating both constructors and all three of those methods
 * together.
 */
package com.tormeria.consultation.common.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel
public class BasePatDocExpertDto {

    /**
     * Fields are protected so subclasses can read them directly, except patientId, which is
     * private.
     */
    @ApiModelProperty(value = "陪诊医生id")
    protected Long docId;

    @ApiModelProperty(value = "陪诊医生姓名")
    protected String docName;

    @ApiModelProperty(value = "陪诊科室姓名")
    protected String docDepName;

    @ApiModelProperty(value = "陪诊医院姓名")
    protected String docHosName;

    @ApiModelProperty(value = "陪诊医生id")
    protected Long expertId;

    @ApiModelProperty(value = "专家医生姓名")
    protected String expertName;

    @ApiModelProperty(value = "专家医院姓名")
    protected String expertHosName;

    @ApiModelProperty(value = "专家科室姓名")
    protected String expertDepName;

    /**
     * Being private, this field is reachable from subclasses only through getPatientId and
     * setPatientId.
     */
    @ApiModelProperty(value = "患者id")
    private Long patientId;

    @ApiModelProperty(value = "患者姓名")
    protected String patientName;

    @ApiModelProperty(value = "患者性别")
    protected Integer patientSex;

    @ApiModelProperty(value = "患者年龄")
    protected Integer patientAge;

    @ApiModelProperty(value = "患者手机号")
    protected String patientTel;

    /**
     * Parameter order differs from field order: patientId comes first, and expertHosName precedes
     * expertDepName. Positional callers must follow this signature, not the field list, or values
     * silently land in the wrong fields. Any argument may be null, and equals, hashCode and
     * toString all tolerate that.
     */
    public BasePatDocExpertDto(Long patientId,
                               Long docId, String docName, String docDepName, String docHosName, Long expertId,
                               String expertName,
                               String expertHosName, String expertDepName,
                               String patientName, Integer patientSex, Integer patientAge, String patientTel) {
        this.docId = docId;
        this.patientId = patientId;
        this.docName = docName;
        this.docDepName = docDepName;
        this.docHosName = docHosName;
        this.expertId = expertId;
        this.expertName = expertName;
        this.expertHosName = expertHosName;
        this.expertDepName = expertDepName;
        this.patientName = patientName;
        this.patientSex = patientSex;
        this.patientAge = patientAge;
        this.patientTel = patientTel;
    }

    /**
     * Starts every Long and Integer at zero and every String empty instead of null, so each getter
     * on a fresh instance returns a non-null value. Two instances built this way and never changed
     * are equal and share a hash code.
     */
    public BasePatDocExpertDto() {
        super();
        this.docId = 0L;
        this.patientId = 0L;
        this.docName = "";
        this.docDepName = "";
        this.docHosName = "";
        this.expertId = 0L;
        this.expertName = "";
        this.expertHosName = "";
        this.expertDepName = "";
        this.patientName = "";
        this.patientSex = 0;
        this.patientAge = 0;
        this.patientTel = "";
    }

    /**
     * Getters return the stored reference unchanged, and equals, hashCode and toString read fields
     * through them rather than directly.
     */
    public Long getDocId() {
        return this.docId;
    }

    public String getDocName() {
        return this.docName;
    }

    public String getDocDepName() {
        return this.docDepName;
    }

    public String getDocHosName() {
        return this.docHosName;
    }

    public Long getExpertId() {
        return this.expertId;
    }

    public String getExpertName() {
        return this.expertName;
    }

    public String getExpertHosName() {
        return this.expertHosName;
    }

    public String getExpertDepName() {
        return this.expertDepName;
    }

    public Long getPatientId() {
        return this.patientId;
    }

    public String getPatientName() {
        return this.patientName;
    }

    public Integer getPatientSex() {
        return this.patientSex;
    }

    public Integer getPatientAge() {
        return this.patientAge;
    }

    public String getPatientTel() {
        return this.patientTel;
    }

    /**
     * Setters store the argument as given, null included, which replaces the non-null default set
     * by the no-argument constructor.
     */
    public void setDocId(final Long docId) {
        this.docId = docId;
    }

    public void setDocName(final String docName) {
        this.docName = docName;
    }

    public void setDocDepName(final String docDepName) {
        this.docDepName = docDepName;
    }

    public void setDocHosName(final String docHosName) {
        this.docHosName = docHosName;
    }

    public void setExpertId(final Long expertId) {
        this.expertId = expertId;
    }

    public void setExpertName(final String expertName) {
        this.expertName = expertName;
    }

    public void setExpertHosName(final String expertHosName) {
        this.expertHosName = expertHosName;
    }

    public void setExpertDepName(final String expertDepName) {
        this.expertDepName = expertDepName;
    }

    public void setPatientId(final Long patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(final String patientName) {
        this.patientName = patientName;
    }

    public void setPatientSex(final Integer patientSex) {
        this.patientSex = patientSex;
    }

    public void setPatientAge(final Integer patientAge) {
        this.patientAge = patientAge;
    }

    public void setPatientTel(final String patientTel) {
        this.patientTel = patientTel;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BasePatDocExpertDto)) {
            return false;
        }
        final BasePatDocExpertDto other = (BasePatDocExpertDto) o;
        // Asking the other object rather than this one means that a subclass overriding canEqual
        // to test its own type refuses equality with a base instance, so a.equals(b) and
        // b.equals(a) agree.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$docId = this.getDocId();
        final Object other$docId = other.getDocId();
        // This is the null-safe mismatch test, repeated for every field below. It fails when
        // exactly one side is null, or when both are non-null and equals reports a difference.
        if (this$docId == null ? other$docId != null : !this$docId.equals(other$docId)) {
            return false;
        }
        final Object this$docName = this.getDocName();
        final Object other$docName = other.getDocName();
        if (this$docName == null ? other$docName != null : !this$docName.equals(other$docName)) {
            return false;
        }
        final Object this$docDepName = this.getDocDepName();
        final Object other$docDepName = other.getDocDepName();
        if (this$docDepName == null ? other$docDepName != null : !this$docDepName.equals(other$docDepName)) {
            return false;
        }
        final Object this$docHosName = this.getDocHosName();
        final Object other$docHosName = other.getDocHosName();
        if (this$docHosName == null ? other$docHosName != null : !this$docHosName.equals(other$docHosName)) {
            return false;
        }
        final Object this$expertId = this.getExpertId();
        final Object other$expertId = other.getExpertId();
        if (this$expertId == null ? other$expertId != null : !this$expertId.equals(other$expertId)) {
            return false;
        }
        final Object this$expertName = this.getExpertName();
        final Object other$expertName = other.getExpertName();
        if (this$expertName == null ? other$expertName != null : !this$expertName.equals(other$expertName)) {
            return false;
        }
        final Object this$expertHosName = this.getExpertHosName();
        final Object other$expertHosName = other.getExpertHosName();
        if (this$expertHosName == null ? other$expertHosName != null : !this$expertHosName.equals(other$expertHosName)) {
            return false;
        }
        final Object this$expertDepName = this.getExpertDepName();
        final Object other$expertDepName = other.getExpertDepName();
        if (this$expertDepName == null ? other$expertDepName != null : !this$expertDepName.equals(other$expertDepName)) {
            return false;
        }
        // patientId is compared after the expert fields, following the order used throughout
        // equals, hashCode and toString rather than the declaration order.
        final Object this$patientId = this.getPatientId();
        final Object other$patientId = other.getPatientId();
        if (this$patientId == null ? other$patientId != null : !this$patientId.equals(other$patientId)) {
            return false;
        }
        final Object this$patientName = this.getPatientName();
        final Object other$patientName = other.getPatientName();
        if (this$patientName == null ? other$patientName != null : !this$patientName.equals(other$patientName)) {
            return false;
        }
        final Object this$patientSex = this.getPatientSex();
        final Object other$patientSex = other.getPatientSex();
        if (this$patientSex == null ? other$patientSex != null : !this$patientSex.equals(other$patientSex)) {
            return false;
        }
        final Object this$patientAge = this.getPatientAge();
        final Object other$patientAge = other.getPatientAge();
        if (this$patientAge == null ? other$patientAge != null : !this$patientAge.equals(other$patientAge)) {
            return false;
        }
        final Object this$patientTel = this.getPatientTel();
        final Object other$patientTel = other.getPatientTel();
        if (this$patientTel == null ? other$patientTel != null : !this$patientTel.equals(other$patientTel)) {
            return false;
        }
        // Reached only after every field matched.
        return true;
    }

    /**
     * Returns true for any instance of this type or a subclass. A subclass that adds its own
     * fields would override this to test its own type, keeping base instances from comparing equal
     * to it.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof BasePatDocExpertDto;
    }

    @Override
    public int hashCode() {
        // Folds each field into result by multiplying by 59 and adding the field's hash, or 43 for
        // a null. It uses the same fields as equals, so equal objects always hash alike. For
        // example, with docId null the first step gives 1 * 59 + 43 = 102, and with docId 5L it
        // gives 1 * 59 + 5 = 64. Int overflow wraps around silently, which is fine for a hash.
        final int PRIME = 59;
        int result = 1;
        final Object $docId = this.getDocId();
        result = result * PRIME + ($docId == null ? 43 : $docId.hashCode());
        final Object $docName = this.getDocName();
        result = result * PRIME + ($docName == null ? 43 : $docName.hashCode());
        final Object $docDepName = this.getDocDepName();
        result = result * PRIME + ($docDepName == null ? 43 : $docDepName.hashCode());
        final Object $docHosName = this.getDocHosName();
        result = result * PRIME + ($docHosName == null ? 43 : $docHosName.hashCode());
        final Object $expertId = this.getExpertId();
        result = result * PRIME + ($expertId == null ? 43 : $expertId.hashCode());
        final Object $expertName = this.getExpertName();
        result = result * PRIME + ($expertName == null ? 43 : $expertName.hashCode());
        final Object $expertHosName = this.getExpertHosName();
        result = result * PRIME + ($expertHosName == null ? 43 : $expertHosName.hashCode());
        final Object $expertDepName = this.getExpertDepName();
        result = result * PRIME + ($expertDepName == null ? 43 : $expertDepName.hashCode());
        final Object $patientId = this.getPatientId();
        result = result * PRIME + ($patientId == null ? 43 : $patientId.hashCode());
        final Object $patientName = this.getPatientName();
        result = result * PRIME + ($patientName == null ? 43 : $patientName.hashCode());
        final Object $patientSex = this.getPatientSex();
        result = result * PRIME + ($patientSex == null ? 43 : $patientSex.hashCode());
        final Object $patientAge = this.getPatientAge();
        result = result * PRIME + ($patientAge == null ? 43 : $patientAge.hashCode());
        final Object $patientTel = this.getPatientTel();
        result = result * PRIME + ($patientTel == null ? 43 : $patientTel.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints every field as name=value, in the same order as equals, with null values rendered
        // as the text null by string concatenation. The output includes the patient's name and
        // phone number.
        return "BasePatDocExpertDto(docId=" + this.getDocId() + ", docName=" + this.getDocName() + ", docDepName=" + this.getDocDepName() + ", docHosName=" + this.getDocHosName() + ", expertId=" + this.getExpertId() + ", expertName=" + this.getExpertName() + ", expertHosName=" + this.getExpertHosName() + ", expertDepName=" + this.getExpertDepName() + ", patientId=" + this.getPatientId() + ", patientName=" + this.getPatientName() + ", patientSex=" + this.getPatientSex() + ", patientAge=" + this.getPatientAge() + ", patientTel=" + this.getPatientTel() + ")";
    }
}
