/*
 * Maps one JSON object to Java fields through Gson: each @SerializedName string is the JSON key,
 * and @Expose marks the field for a Gson built to include only exposed fields. Gson reads and
 * writes the fields directly, not through the accessors below, so the setters serve only app code
 * that builds or edits a record. Every field is a reference type, so any key missing from the JSON
 * leaves its field null, and callers must check before unboxing Age, Latitude or Longitude.
 */
package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One patient or contact record. Id holds digits; ContactModel, TTQ and Traveler are linked
 * records of the same shape.
 */
public class SaveReports {

    /**
     * Kept as text, so comparing it with a numeric id from another model (such as the Integer
     * PatientId of Status) needs parsing first, and Integer.parseInt throws on null or on text
     * that is not a whole number.
     */
    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("FatherName")
    @Expose
    private String fatherName;
    @SerializedName("Gender")
    @Expose
    private String gender;
    /**
     * Boxed so an absent or null Age stays null instead of becoming 0; assigning getAge() to an
     * int throws NullPointerException in that case.
     */
    @SerializedName("Age")
    @Expose
    private Integer age;
    /**
     * The JSON key is the annotation string, not the field or accessor name, so the field and
     * getCNIC/setCNIC can be renamed without touching the JSON, but changing "CNIC" changes what
     * Gson reads and writes.
     */
    @SerializedName("CNIC")
    @Expose
    private String cnic;
    @SerializedName("Contact")
    @Expose
    private String contact;
    /**
     * Stored as text rather than a number, so any arithmetic on it needs parsing first, which
     * fails on null or non-numeric text.
     */
    @SerializedName("ContactCount")
    @Expose
    private String contactCount;
    @SerializedName("TierLvl")
    @Expose
    private String tierLvl;
    @SerializedName("Step")
    @Expose
    private String step;
    /**
     * Both setAdmissionStatus and setAdmitionStatus write this one field, and only the key
     * "AdmissionStatus" reaches the JSON.
     */
    @SerializedName("AdmissionStatus")
    @Expose
    private String admissionStatus;
    @SerializedName("ReportStatus")
    @Expose
    private String reportStatus;
    /**
     * No date parsing happens here; the string passes through in whatever format the JSON carries,
     * so sorting or comparing dates needs a parse by the caller.
     */
    @SerializedName("ReportDate")
    @Expose
    private String reportDate;
    @SerializedName("CreatedBy")
    @Expose
    private String createdBy;
    @SerializedName("HealthFacilityName")
    @Expose
    private String healthFacilityName;
    @SerializedName("Address")
    @Expose
    private String address;
    /**
     * Province, Division, District and Tehsil are separate strings with no check that they agree
     * with one another; the class keeps whatever the caller or the JSON puts in.
     */
    @SerializedName("Province")
    @Expose
    private String province;
    @SerializedName("Division")
    @Expose
    private String division;
    @SerializedName("District")
    @Expose
    private String district;
    @SerializedName("Tehsil")
    @Expose
    private String tehsil;
    @SerializedName("House")
    @Expose
    private String house;
    @SerializedName("Street")
    @Expose
    private String street;
    @SerializedName("Mohalla")
    @Expose
    private String mohalla;
    /**
     * RelationCatId and RelationId are text, like Id, so they match numeric codes only after
     * parsing or when compared as strings with identical formatting, e.g. "7" does not equal "07".
     */
    @SerializedName("RelationCatId")
    @Expose
    private String relationCatId;
    @SerializedName("RelationId")
    @Expose
    private String relationId;
    @SerializedName("CNICRelation")
    @Expose
    private String cnicRelation;
    /**
     * Held as a string, not a Boolean, so Gson writes it quoted; a test against it must compare
     * the exact text, since no conversion to true or false happens here.
     */
    @SerializedName("IsScreened")
    @Expose
    private String isScreened;
    @SerializedName("SampleCollected")
    @Expose
    private String sampleCollected;
    @SerializedName("Lab")
    @Expose
    private String lab;
    @SerializedName("OtherLab")
    @Expose
    private String otherLab;
    @SerializedName("Barcode")
    @Expose
    private String barcode;
    @SerializedName("Isolate")
    @Expose
    private String isolate;
    /**
     * Picture, IsolationPic and ReportImage are plain strings; the class does not load, check or
     * convert image data, it only carries the text.
     */
    @SerializedName("Picture")
    @Expose
    private String picture;
    @SerializedName("IsolationPic")
    @Expose
    private String isolationPic;
    @SerializedName("ReportImage")
    @Expose
    private String reportImage;
    @SerializedName("Consent")
    @Expose
    private String consent;
    @SerializedName("ConsentReason")
    @Expose
    private String consentReason;
    @SerializedName("OtherConsent")
    @Expose
    private String otherConsent;
    @SerializedName("ClusterType")
    @Expose
    private String clusterType;
    @SerializedName("MediaType")
    @Expose
    private String mediaType;
    @SerializedName("InstituteName")
    @Expose
    private String instituteName;
    @SerializedName("InstituteAddress")
    @Expose
    private String instituteAddress;
    /**
     * HavePositiveTest and PositiveTestDate are independent fields: nothing here clears the date
     * when the flag changes, so the caller keeps them consistent.
     */
    @SerializedName("HavePositiveTest")
    @Expose
    private String havePositiveTest;
    @SerializedName("PositiveTestDate")
    @Expose
    private String positiveTestDate;
    @SerializedName("IsVaccinated")
    @Expose
    private String isVaccinated;
    /**
     * Gson matches keys exactly, so the annotation string must stay "LocatinID" letter for letter
     * for this field to be filled or written.
     */
    @SerializedName("LocatinID")
    @Expose
    private String locatinID;
    /**
     * Boxed Double: null when the JSON has no Latitude, and unboxing that null throws
     * NullPointerException; no range check on degrees is made here, and Longitude behaves the
     * same.
     */
    @SerializedName("Latitude")
    @Expose
    private Double latitude;
    @SerializedName("Longitude")
    @Expose
    private Double longitude;
    /**
     * ContactModel, TTQ and Traveler hold this same type, so records nest; Gson follows each
     * non-null reference when writing and has no cycle detection, so a record reachable from
     * itself would recurse until the stack overflows, and each chain must end in null.
     */
    @SerializedName("ContactModel")
    @Expose
    private SaveReports contactModel;
    @SerializedName("TTQ")
    @Expose
    private SaveReports ttq;
    @SerializedName("Traveler")
    @Expose
    private SaveReports traveler;
    /**
     * Separate from Latitude, Longitude and LocatinID; nothing here keeps those fields in step
     * with this object.
     */
    @SerializedName("LocationModel")
    @Expose
    private LocationModel locationModel;

    /**
     * Gson uses this no-argument constructor when it builds a record from JSON, then sets only the
     * fields whose keys are present.
     */
    public SaveReports() {
    }

    /**
     * Sets only Name and Contact; every other field stays null, so with a Gson that leaves nulls
     * out (its default) new SaveReports("A", "123") serialises to just
     * {"Name":"A","Contact":"123"}.
     */
    public SaveReports(String name, String contact) {
        this.name = name;
        this.contact = contact;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Integer getAge() {
        return age;
    }

    /**
     * Accepts null, which clears the age so it is left out or written as null depending on the
     * Gson settings.
     */
    public void setAge(Integer age) {
        this.age = age;
    }

    public String getCNIC() {
        return cnic;
    }

    public void setCNIC(String cnic) {
        this.cnic = cnic;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactCount() {
        return contactCount;
    }

    public void setContactCount(String contactCount) {
        this.contactCount = contactCount;
    }

    public String getTierLvl() {
        return tierLvl;
    }

    public void setTierLvl(String tierLvl) {
        this.tierLvl = tierLvl;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getAdmissionStatus() {
        return admissionStatus;
    }

    public void setAdmissionStatus(String admissionStatus) {
        this.admissionStatus = admissionStatus;
    }

    /**
     * Same value as setAdmissionStatus: the form sets it under this spelling, the list reads it
     * back with getAdmissionStatus.
     */
    public void setAdmitionStatus(String admissionStatus) {
        // Writes the same field as setAdmissionStatus, so whichever of the two is called last
        // decides the value.
        this.admissionStatus = admissionStatus;
    }

    public String getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getHealthFacilityName() {
        return healthFacilityName;
    }

    public void setHealthFacilityName(String healthFacilityName) {
        this.healthFacilityName = healthFacilityName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTehsil() {
        return tehsil;
    }

    public void setTehsil(String tehsil) {
        this.tehsil = tehsil;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getMohalla() {
        return mohalla;
    }

    public void setMohalla(String mohalla) {
        this.mohalla = mohalla;
    }

    public String getRelationCatId() {
        return relationCatId;
    }

    public void setRelationCatId(String relationCatId) {
        this.relationCatId = relationCatId;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getCNICRelation() {
        return cnicRelation;
    }

    public void setCNICRelation(String cnicRelation) {
        this.cnicRelation = cnicRelation;
    }

    public String getIsScreened() {
        return isScreened;
    }

    public void setIsScreened(String isScreened) {
        this.isScreened = isScreened;
    }

    public String getSampleCollected() {
        return sampleCollected;
    }

    public void setSampleCollected(String sampleCollected) {
        this.sampleCollected = sampleCollected;
    }

    public String getLab() {
        return lab;
    }

    public void setLab(String lab) {
        this.lab = lab;
    }

    public String getOtherLab() {
        return otherLab;
    }

    public void setOtherLab(String otherLab) {
        this.otherLab = otherLab;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getIsolate() {
        return isolate;
    }

    public void setIsolate(String isolate) {
        this.isolate = isolate;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIsolationPic() {
        return isolationPic;
    }

    public void setIsolationPic(String isolationPic) {
        this.isolationPic = isolationPic;
    }

    public String getReportImage() {
        return reportImage;
    }

    public void setReportImage(String reportImage) {
        this.reportImage = reportImage;
    }

    public String getConsent() {
        return consent;
    }

    public void setConsent(String consent) {
        this.consent = consent;
    }

    public String getConsentReason() {
        return consentReason;
    }

    public void setConsentReason(String consentReason) {
        this.consentReason = consentReason;
    }

    public String getOtherConsent() {
        return otherConsent;
    }

    public void setOtherConsent(String otherConsent) {
        this.otherConsent = otherConsent;
    }

    public String getClusterType() {
        return clusterType;
    }

    public void setClusterType(String clusterType) {
        this.clusterType = clusterType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public String getInstituteAddress() {
        return instituteAddress;
    }

    public void setInstituteAddress(String instituteAddress) {
        this.instituteAddress = instituteAddress;
    }

    public String getHavePositiveTest() {
        return havePositiveTest;
    }

    public void setHavePositiveTest(String havePositiveTest) {
        this.havePositiveTest = havePositiveTest;
    }

    public String getPositiveTestDate() {
        return positiveTestDate;
    }

    public void setPositiveTestDate(String positiveTestDate) {
        this.positiveTestDate = positiveTestDate;
    }

    public String getIsVaccinated() {
        return isVaccinated;
    }

    public void setIsVaccinated(String isVaccinated) {
        this.isVaccinated = isVaccinated;
    }

    public String getLocatinID() {
        return locatinID;
    }

    public void setLocatinID(String locatinID) {
        this.locatinID = locatinID;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public SaveReports getContactModel() {
        return contactModel;
    }

    /**
     * Stores the reference itself, not a copy, so later changes to the passed record show through
     * this one when it is serialised.
     */
    public void setContactModel(SaveReports contactModel) {
        this.contactModel = contactModel;
    }

    public SaveReports getTTQ() {
        return ttq;
    }

    public void setTTQ(SaveReports ttq) {
        this.ttq = ttq;
    }

    public SaveReports getTraveler() {
        return traveler;
    }

    public void setTraveler(SaveReports traveler) {
        this.traveler = traveler;
    }

    public LocationModel getLocationModel() {
        return locationModel;
    }

    public void setLocationModel(LocationModel locationModel) {
        this.locationModel = locationModel;
    }

}
