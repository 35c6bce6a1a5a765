/*
 * Event object holding one SupportFragment, posted on EventBus when BrandDFragment's goods row is
 * tapped.
 */
package cn.evsato.meitian.event;

import me.yokeyword.fragmentation.SupportFragment;

//启动同级的fragment
public class StartBrotherEvent {
    public SupportFragment targetFragment;

    public StartBrotherEvent(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
