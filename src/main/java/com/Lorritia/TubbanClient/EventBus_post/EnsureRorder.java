/*
 * Event that MyApplication posts when a "push_rorder_taken" notification arrives.
 */
package com.Lorritia.TubbanClient.EventBus_post;

public class EnsureRorder {

    public Boolean isEnsure = true;
    public EnsureRorder() {
    }
}
