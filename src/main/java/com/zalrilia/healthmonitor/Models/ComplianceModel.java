/*
 * Gson data holder for one compliance record, identified by an id and a code. It carries string
 * answers about entry locking, movement, and the closure of shops, educational institutions and
 * transport, each paired with detail text. Every field maps to a JSON key through @SerializedName,
 * so each key's text, spelling included, must stay as written for replies to keep binding. Field
 * declarations are split into two blocks, with the accessors for the five "Info" fields between
 * them; declaration order does not affect how Gson matches keys. Audit fields record creation and
 * update strings and a Boolean record status.
 */
package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComplianceModel {

    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("Code")
    @Expose
    private String code;
    /**
     * The JSON key is spelled "EnteryLocked"; changing the annotation to another spelling would
     * leave this field null for replies that use the current key.
     */
    @SerializedName("EnteryLocked")
    @Expose
    private String enteryLocked;

    /**
     * The five "Info" fields are separate JSON keys from the similarly named "Detail" fields
     * below; both sets are serialized, so a record can carry either or both.
     */
    @SerializedName("MovemontInfo")
    @Expose
    private String MovemontInfo;
    @SerializedName("NoLockInfo")
    @Expose
    private String NoLockInfo;


    @SerializedName("NotShopesClosedInfo")
    @Expose
    private String NotShopesClosedInfo;


    @SerializedName("EduInsNotCLosedInfo")
    @Expose
    private String EduInsNotCLosedInfo;


    @SerializedName("TransportNotClosedInfo")
    @Expose
    private String TransportNotClosedInfo;


    public String getNoLockInfo() {
        return NoLockInfo;
    }

    /**
     * Assigns without this. since the capitalized field name differs from the lower-case
     * parameter.
     */
    public void setNoLockInfo(String noLockInfo) {
        NoLockInfo = noLockInfo;
    }

    public String getMovemontInfo() {
        return MovemontInfo;
    }

    public void setMovemontInfo(String movemontInfo) {
        MovemontInfo = movemontInfo;
    }

    public String getNotShopesClosedInfo() {
        return NotShopesClosedInfo;
    }

    public void setNotShopesClosedInfo(String notShopesClosedInfo) {
        NotShopesClosedInfo = notShopesClosedInfo;
    }

    public String getEduInsNotCLosedInfo() {
        return EduInsNotCLosedInfo;
    }

    public void setEduInsNotCLosedInfo(String eduInsNotCLosedInfo) {
        EduInsNotCLosedInfo = eduInsNotCLosedInfo;
    }

    public String getTransportNotClosedInfo() {
        return TransportNotClosedInfo;
    }

    public void setTransportNotClosedInfo(String transportNotClosedInfo) {
        TransportNotClosedInfo = transportNotClosedInfo;
    }

    /**
     * Second declaration block; these fields bind to their keys in the same way as those above,
     * whatever their position in the class.
     */
    @SerializedName("NotLockDetail")
    @Expose
    private String notLockDetail;
    @SerializedName("Movement")
    @Expose
    private String movement;
    @SerializedName("MovementDetail")
    @Expose
    private String movementDetail;
    /**
     * Closure answers such as this one are strings, not booleans; no method here checks or
     * converts their content.
     */
    @SerializedName("ShopsClosed")
    @Expose
    private String shopsClosed;
    @SerializedName("NotClosedDetail")
    @Expose
    private String notClosedDetail;
    /**
     * The EduIns keys mix the "NotCLosed" and "Closed" capitalizations, and each annotation must
     * match its key exactly.
     */
    @SerializedName("EduInsClosed")
    @Expose
    private String eduInsClosed;
    @SerializedName("EduInsNotCLosedDetail")
    @Expose
    private String eduInsNotCLosedDetail;
    /**
     * The key is "TransportCLosed" with a capital L, unlike "TransportNotClosedDetail"; the
     * annotation text must match the JSON exactly.
     */
    @SerializedName("TransportCLosed")
    @Expose
    private String transportCLosed;
    @SerializedName("TransportNotClosedDetail")
    @Expose
    private String transportNotClosedDetail;
    /**
     * Dates are kept as the raw JSON strings; nothing here parses or orders them.
     */
    @SerializedName("CreationDate")
    @Expose
    private String creationDate;
    @SerializedName("CreatedBy")
    @Expose
    private String createdBy;
    @SerializedName("UpdationDate")
    @Expose
    private String updationDate;
    @SerializedName("UpdatedBy")
    @Expose
    private String updatedBy;
    /**
     * Boxed Boolean, so it has three states: true, false, or null when the key is absent.
     */
    @SerializedName("RecordStatus")
    @Expose
    private Boolean recordStatus;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getEnteryLocked() {
        return enteryLocked;
    }

    public void setEnteryLocked(String enteryLocked) {
        this.enteryLocked = enteryLocked;
    }

    public String getNotLockDetail() {
        return notLockDetail;
    }

    public void setNotLockDetail(String notLockDetail) {
        this.notLockDetail = notLockDetail;
    }

    public String getMovement() {
        return movement;
    }

    public void setMovement(String movement) {
        this.movement = movement;
    }

    public String getMovementDetail() {
        return movementDetail;
    }

    public void setMovementDetail(String movementDetail) {
        this.movementDetail = movementDetail;
    }

    public String getShopsClosed() {
        return shopsClosed;
    }

    public void setShopsClosed(String shopsClosed) {
        this.shopsClosed = shopsClosed;
    }

    public String getNotClosedDetail() {
        return notClosedDetail;
    }

    public void setNotClosedDetail(String notClosedDetail) {
        this.notClosedDetail = notClosedDetail;
    }

    public String getEduInsClosed() {
        return eduInsClosed;
    }

    public void setEduInsClosed(String eduInsClosed) {
        this.eduInsClosed = eduInsClosed;
    }

    public String getEduInsNotCLosedDetail() {
        return eduInsNotCLosedDetail;
    }

    public void setEduInsNotCLosedDetail(String eduInsNotCLosedDetail) {
        this.eduInsNotCLosedDetail = eduInsNotCLosedDetail;
    }

    public String getTransportCLosed() {
        return transportCLosed;
    }

    public void setTransportCLosed(String transportCLosed) {
        this.transportCLosed = transportCLosed;
    }

    public String getTransportNotClosedDetail() {
        return transportNotClosedDetail;
    }

    public void setTransportNotClosedDetail(String transportNotClosedDetail) {
        this.transportNotClosedDetail = transportNotClosedDetail;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUpdationDate() {
        return updationDate;
    }

    public void setUpdationDate(String updationDate) {
        this.updationDate = updationDate;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public Boolean getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(Boolean recordStatus) {
        this.recordStatus = recordStatus;
    }

}
