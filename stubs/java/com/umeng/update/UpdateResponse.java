// Stand-in for the Umeng update SDK's found-update description, which no registry serves: no update
// is ever found, so none is made.
package com.umeng.update;

public class UpdateResponse {
}
