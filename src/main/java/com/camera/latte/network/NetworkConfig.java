/*
 * Holds one shared network constant, the timeout value 15.
 */
package com.camera.latte.network;

public class NetworkConfig {

    /*---------------------网络状态---------------------------*/

    public static final int TIME_OUT = 15;

}
