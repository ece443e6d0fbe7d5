package com.Lorritia.TubbanClient.Fragment;

/**
 * Stops the list's refresh and load-more indicators through onLoad.
 */
class Fragment_Discover$8 implements Runnable {
    final Fragment_Discover this$0;

    Fragment_Discover$8(Fragment_Discover discover)
    {
        this.this$0 = discover;
    }

    @Override
    public void run()
    {
        this.this$0.onLoad();
    }
}
