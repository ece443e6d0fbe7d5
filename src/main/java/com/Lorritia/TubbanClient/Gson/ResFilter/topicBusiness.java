package com.Lorritia.TubbanClient.Gson.ResFilter;

/**
 * A restaurant of a topic; same shape as ResList.
 */
public class topicBusiness extends ResList {
}
