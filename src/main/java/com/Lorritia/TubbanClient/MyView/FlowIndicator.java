package com.Lorritia.TubbanClient.MyView;

/**
 * Indicator kept in step with a ViewFlow; as a ViewSwitchListener it is also told whenever the
 * shown view changes.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	
    /**
     * Set the current ViewFlow.
     */
	public void setViewFlow(ViewFlow view);
	
    /**
     * <p>Called when the ViewFlow scrolls.
     * 
     * @param h the current horizontal scroll origin
     * @param v the current vertical scroll origin 
     * @param oldh the previous horizontal scroll origin
     * @param oldv the previous vertical scroll origin
     */
    public void onScrolled(int h, int v, int oldh, int oldv);
}
