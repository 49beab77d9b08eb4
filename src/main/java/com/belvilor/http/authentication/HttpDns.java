/*
 * Resolves host names to IP addresses over HTTP against a fixed resolver server, caching each
 * result with a fixed ten-minute TTL. getIpByHost blocks on a QueryHostTask run in a five-thread
 * pool when the cache entry is missing or expired. getIpByHostAsync returns a cached IP for up to
 * ten minutes past expiry while it refreshes in the background, and returns null when nothing
 * usable is cached. Each task writes its result into the shared concurrent map, which is capped at
 * 100 hosts. One instance is shared through getInstance.
 */
package com.belvilor.http.authentication;

import com.belvilor.http.util.HttpStringUtil;

import lib.base.core.log.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HttpDns {
  private static HttpDns instance = new HttpDns();

  private ConcurrentMap<String, HostObject> hostManager = new ConcurrentHashMap<String, HostObject>();
  /**
   * In seconds, and used both as each entry's lifetime and as the grace period after expiry; query
   * times are stored in seconds so they compare against it.
   */
  private static final int DEFAULT_TTL = 600;
  /**
   * Passed to setConnectTimeout and setReadTimeout, which take milliseconds, so each limit is
   * 10000 ms.
   */
  private static final int RESOLVE_TIMEOUT_IN_SEC = 10 * 1000;
  private static final String SERVER_IP = "119.29.29.29";
  private static final int MAX_HOLD_HOST_NUM = 100;
  private static final int MAX_THREAD_NUM = 5;
  /**
   * Shared by both lookups: at most five queries run at once and the rest wait in the queue.
   */
  private ExecutorService pool = Executors.newFixedThreadPool(MAX_THREAD_NUM);

  private HttpDns() {
  }

  public static HttpDns getInstance() {
    return instance;
  }

  class HostObject {
    private String hostName;

    private String ip;

    private long ttl;

    private long queryTime;

    /**
     * Times are in seconds, so an entry queried at t=1000 with ttl 600 is expired from t=1601
     * onward.
     */
    public boolean isExpired() {
      return (getQueryTime() + ttl) < System.currentTimeMillis() / 1000;
    }

    /**
     * 过期10分钟内  仍可用
     **/
    public boolean isStillAvailable() {
      // The same entry stays available while 1000+600+600 > now, that is, until t=2199.
      return (getQueryTime() + ttl + DEFAULT_TTL) > System.currentTimeMillis() / 1000;
    }

    public String getHostName() {
      return hostName;
    }

    public void setHostName(String hostName) {
      this.hostName = hostName;
    }

    public String getIp() {
      return ip;
    }

    public void setIp(String ip) {
      this.ip = ip;
    }

    public long getTtl() {
      return ttl;
    }

    public void setTtl(long ttl) {
      this.ttl = ttl;
    }

    public long getQueryTime() {
      return queryTime;
    }

    public void setQueryTime(long queryTime) {
      this.queryTime = queryTime;
    }

    @Override
    public String toString() {
      return "HostObject [hostName=" + hostName + ", ip=" + ip + ", ttl=" + ttl + ", queryTime=" + queryTime + "]";
    }

  }

  /**
   * 同步查询ip
   **/
  public String getIpByHost(String host) {

    // A fresh entry returns at once; otherwise the calling thread waits for the pooled query and
    // gets null if it fails.
    HostObject hostObj = hostManager.get(host);

    if (hostObj == null || hostObj.isExpired()) {
      LogUtil.log("refresh host: " + host);
      Future<String> ft = pool.submit(new QueryHostTask(host));
      try {
        return ft.get();
      } catch (Exception e) {
        LogUtil.log(e);
        return null;
      }
    }

    return hostObj.getIp();

  }

  /**
   * 异步查询ip服务
   **/
  public String getIpByHostAsync(String host) {
    HostObject hostObj = hostManager.get(host);

    // A stale but still available entry is returned while a refresh is queued, and each call in
    // that window can queue another refresh.
    if (hostObj != null && hostObj.isStillAvailable()) {
      if (hostObj.isExpired()) {
        LogUtil.log("refresh host: " + host);
        pool.submit(new QueryHostTask(host));
      }
      return hostObj.getIp();

    }

    // Here the entry is missing or past its grace period, so a query is queued and null is
    // returned; only a later call sees the result.
    if (hostObj == null || hostObj.isExpired()) {
      LogUtil.log("refresh host: " + host);
      pool.submit(new QueryHostTask(host));
    }

    return null;
  }

  /**
   * 远程http 查询 的任务类
   **/
  class QueryHostTask implements Callable<String> {
    private String hostName;

    private boolean hasRetryed = false;

    QueryHostTask(String host) {
      this.hostName = host;
    }

    @Override
    public String call() {

      // The whole response body, with its lines joined, is taken as the IP.
      String buildUrl = "http://" + SERVER_IP + "/d?dn=" + hostName;
      LogUtil.log("buildUrl: " + buildUrl);
      HttpURLConnection urlConn = null;
      BufferedReader bufferedReader = null;
      try {
        URL url = new URL(buildUrl);
        urlConn = (HttpURLConnection) url.openConnection();
        urlConn.setConnectTimeout(RESOLVE_TIMEOUT_IN_SEC);
        urlConn.setReadTimeout(RESOLVE_TIMEOUT_IN_SEC);

        int responseCode = urlConn.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
          InputStream inputStream = urlConn.getInputStream();
          bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
          StringBuilder sb = new StringBuilder();
          String line = null;
          while ((line = bufferedReader.readLine()) != null) {
            sb.append(line);
          }


          HostObject hostObject = new HostObject();
          String ip = sb.toString();
          LogUtil.log("resolve host:" + hostName + " ip:" + ip);

          // An empty body is returned to the caller but not cached.
          if (!HttpStringUtil.isEmpty(ip)) {
            hostObject.setHostName(hostName);
            hostObject.setTtl(DEFAULT_TTL);
            hostObject.setIp(ip);
            hostObject.setQueryTime(System.currentTimeMillis() / 1000);

            // 限制缓存的host数量
            if (hostManager.size() < MAX_HOLD_HOST_NUM || hostManager.containsKey(hostName)) {
              hostManager.put(hostName, hostObject);
            }
          }

          return ip;
        } else {
          LogUtil.log("responseCode Not 200, but: " + responseCode);
        }
      } catch (Exception e) {
        LogUtil.log(e);
      } finally {
        if (bufferedReader != null) {
          try {
            bufferedReader.close();
          } catch (Exception ignored) {
          }
        }
        if (urlConn != null) {
          urlConn.disconnect();
        }
      }

      // A failure or non-200 answer retries once through a recursive call, and a second failure
      // returns null; the flag belongs to the task, so each lookup makes at most two requests.
      if (!hasRetryed) {
        hasRetryed = true;
        return call();
      } else {
        return null;
      }
    }

  }

}
