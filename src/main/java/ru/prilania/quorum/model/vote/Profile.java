/*
 * Gson maps the three snake_case keys onto name parts that can only be read. A key missing from
 * the reply leaves that part null.
 */
package ru.prilania.quorum.model.vote;

import com.google.gson.annotations.SerializedName;

/**
 * The user's name as settings/info returns it.
 */
public class Profile {

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("middle_name")
    private String middleName;

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }
}
