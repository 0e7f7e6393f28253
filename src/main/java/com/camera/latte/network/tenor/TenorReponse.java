/*
 * One page of GIF results, with a paging cursor and error fields.
 */
package com.camera.latte.network.tenor;

import java.util.List;

public class TenorReponse {
    public List<TenorGif> results;
    //for next page
    public String next;
    public int code = 0;
    public String error;
}
