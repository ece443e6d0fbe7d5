package com.Lorritia.TubbanClient.Gson.Collection;

import com.Lorritia.TubbanClient.Gson.ResFilter.ResList;

/**
 * A collected restaurant; same shape as ResList.
 */
public class cList extends ResList {
}
