/*
 * Groups player contracts; its nested PlayerCallback interface declares no methods.
 */
package com.td.life.player.info;

public class PlayerContract {

    public interface PlayerCallback {
    }

}
