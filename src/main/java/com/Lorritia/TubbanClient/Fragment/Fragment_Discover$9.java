package com.Lorritia.TubbanClient.Fragment;

/**
 * Stops the indicators and steps p back by one, so the next load-more asks for the same page
 * again.
 */
class Fragment_Discover$9 implements Runnable {
    final Fragment_Discover this$0;

    Fragment_Discover$9(Fragment_Discover discover)
    {
        this.this$0 = discover;
    }

    @Override
    public void run()
    {
        this.this$0.onLoad();
        this.this$0.p--;
        this.this$0.params.p = ("" + this.this$0.p);
    }
}
