package ru.prilania.quorum.http.response;

/**
 * Response carrying a result string
 */
public class BaseResponse {
    /**
     * Only Gson reflection fills this field, because the class has no accessor.
     */
    private String result;
}
