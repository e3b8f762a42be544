/*
 * Holds one DNS lookup answer for host: errno and erromsg, ttl and the resolved ips; toString
 * shows only errno and ips.
 */
package com.td.life.models;

import java.util.Arrays;

public class DNSModel {
    public int errno;
    public String erromsg;
    public String host;
    /**
     * 生效时间
     */
    public int ttl;
    public String[] ips;
    
    @Override
    public String toString(){
    	return "errno :"+errno+"  ips : "+ Arrays.toString(ips);
    }
}
