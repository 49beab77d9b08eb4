/*
 * Pairs an IpAddress with a port and prints as address:port. It can be built from parts, from a
 * host:port string, or from another instance.
 */
package com.qualerix.simplesip.net;

public class SocketAddress {
	IpAddress ipaddr ;
	int port;
    
	public SocketAddress(IpAddress addr, int port)
	{
		init(addr, port);
	}
	
	public SocketAddress(String addr, int port)
	{
        init(new IpAddress(addr), port);	    
	}
	
	public SocketAddress(String addrport)
	{
		String addr=addrport;
		int port=-1;
		int p = addrport.indexOf(':');
		if(p>=0)
		{
			addr = addrport.substring(0, p);
			try
			{
				port = Integer.parseInt(addrport.substring(p+1));
			}catch(Exception e){}
		}
		init(new IpAddress(addr), port);
		
	}
	
	/**
	 * Shares sa's IpAddress reference rather than building a new one. clone goes through here too.
	 */
	public SocketAddress(SocketAddress sa)
	{
		init(sa.ipaddr, sa.port);
	}
	
	private void init(IpAddress ipaddr, int port)
	{
		this.ipaddr = ipaddr;
		this.port = port;
	}
	
	public Object clone() 
	{
	     return new SocketAddress(this);
	}
	
	/**
	 * Any failure, such as a null or non-SocketAddress argument or a null ipaddr, is caught and
	 * yields false.
	 */
	public boolean equals(Object o)
	{
		try
		{
			SocketAddress sa=(SocketAddress) o;
			
			if(port != sa.port)
				return false;
			
			return ipaddr.equals(sa.ipaddr);
		} catch(Exception e)
		{
			return false;
		}
	}
	
	public IpAddress getAddress()
	{
		return ipaddr;
	}
	
	public int getPort()
	{
		return port;
	}

	@Override
	public String toString() {
		StringBuffer buff=new StringBuffer();
		buff.append(ipaddr.toString());
		buff.append(':');
		buff.append(port);
		return buff.toString();
	}
	
}
