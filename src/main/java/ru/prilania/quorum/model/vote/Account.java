/*
 * Holds one voting account of a meeting as read by Gson, with its number, status, type and vote
 * counts kept as Fraction values. Status and type stay raw strings and are turned into enums only
 * when read, so an unknown value surfaces at the getter rather than during parsing.
 */
package ru.prilania.quorum.model.vote;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Account implements Serializable {

    @SerializedName("id")
    private Long id;

    @SerializedName("number")
    private Long number;

    @SerializedName("ndNumber")
    private String ndNumber;

    @SerializedName("status")
    private String status;
    @SerializedName("type")
    private String type;

    @SerializedName("enable_like")
    private boolean enableLike;

    @SerializedName("privVotes")
    private Fraction privVotes;

    @SerializedName("ordVotes")
    private Fraction ordVotes;

    @SerializedName("allVotes")
    private Fraction allVotes;

    public Account() {

    }

    /**
     * Stores the enum's wire name, so AccountType.accum is kept as the string -.
     */
    public Account(String status, AccountType type) {
        this.status = status;
        this.type = type.name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNumber() {
        return number;
    }

    public void setNumber(Long number) {
        this.number = number;
    }

    public String getNdNumber() {
        return ndNumber;
    }

    public void setNdNumber(String ndNumber) {
        this.ndNumber = ndNumber;
    }

    /**
     * Enum valueOf throws IllegalArgumentException for a status with no matching Statuses constant
     * and NullPointerException for null.
     */
    public Statuses getStatus() {
        return Statuses.valueOf(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isEnableLike() {
        return enableLike;
    }

    public void setEnableLike(boolean enableLike) {
        this.enableLike = enableLike;
    }

    public Fraction getPrivVotes() {
        return privVotes;
    }

    public void setPrivVotes(Fraction privVotes) {
        this.privVotes = privVotes;
    }

    public Fraction getOrdVotes() {
        return ordVotes;
    }

    public void setOrdVotes(Fraction ordVotes) {
        this.ordVotes = ordVotes;
    }

    public Fraction getAllVotes() {
        return allVotes;
    }

    public void setAllVotes(Fraction allVotes) {
        this.allVotes = allVotes;
    }

    public boolean isInstruction() {
        return getType() == AccountType.instruction;
    }

    /**
     * Matches the raw string against each constant's wire name rather than its Java name; a null
     * or unknown type yields null, which isInstruction treats as false.
     */
    public AccountType getType() {
        for (AccountType t : AccountType.values()) {
            if (TextUtils.equals(t.name, this.type)) return t;
        }
        return null;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static enum AccountType {
        /**
         * The string in parentheses is the wire name held in the type field; only accum differs
         * from its constant name.
         */
        depo("depo"), reestr("reestr"), instruction("instruction"), accum("-");

        String name;

        AccountType(String name) {
            this.name = name;
        }

        public String getTypeName() {
            return name;
        }
    }

}
