package com.Lorritia.TubbanClient.EventBus_post;

/**
 * EventBus event holding a login success flag.
 */
public class Login_Success {
    public Login_Success(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    private Boolean isSuccess;
}
