package com.samsung.roomspeaker.bhub.network;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 *
 * HTTP connection에서 쿠키의 사용에 필요한 것들을 사용하기 위해 정의
 *
 * 다음과 같은 기능을 제공한다.
 *
 *    - HttpURLConnection을 인자로 받아서 쿠키를 넣고(applyCookies), 저장(storeCookies)
 *    - HttpCookie를 인자로 받아서 쿠키 추가(addCookie), 삭제(removeCookies)
 */
public class HttpCookieManager {
	
	
	private static final String SET_COOKIE = "Set-Cookie";
	
	private static final String COOKIE = "Cookie";
	
	private static final String EXPIRES = "Expires";

	private static final String PATH = "Path";

	private static final char NAME_VALUE_SEPARATOR = '=';
	
	private static final String COOKIE_VALUE_DELIMITER = ";";
	
	private static final char DOT = '.';
	
	/**
	 * Joins name=value pairs in the outgoing Cookie header, e.g. "a=1; b=2".
	 */
	private static final String SET_COOKIE_SEPARATOR = COOKIE_VALUE_DELIMITER + " ";
	
	private static final String DATE_FORMAT = "EEE, dd-MMM-yyyy HH:mm:ss z";
	
	/**
	 * Keyed by factory name "<domain>.<port>". A key is filled from its file on first lookup, or
	 * created when a response stores cookies.
	 */
	private Map<String, List<HttpCookie>> store = 
			new HashMap<String, List<HttpCookie>>();
	
	private String cookeRepoPath;
	
	SimpleDateFormat dateFormat;
	
	
	@SuppressLint("SimpleDateFormat")
	public HttpCookieManager(String cookiePath) {
		cookeRepoPath = cookiePath;
		// Locale.ENGLISH makes day and month names in Expires parse and format the same way on
		// every device locale.
		dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH); 
	}
	
	
	/**
	 * @param conn 쿠키를 적용할 HTTP 연결 객체
	 * 
	 * conn의 getURL().getPath()를 경로로 하고, conn의 getURL().getHost()를 도메인,
	 * conn의 getURL().getPort()를 포트로 하는 쿠키를 conn의 요청 헤더에 적용한다.
	 */
	public void applyCookies(URLConnection conn) {
		
		URL url = conn.getURL();
		String factoryName = getFactoryNameFromUrl(url);
		String path = url.getPath();
		
		// An empty string comes back when no cookie matches, and then no Cookie header is set.
		String cookies = getSetCookies(factoryName, path);
		if (cookies != null && cookies.length() > 0) {
			conn.setRequestProperty(COOKIE, cookies);
		}
	}
	
	
	/**
	 * @param factory 도메인 명
	 * @param path 경로
	 * @return 도메인이 factory이고 경로가 path인 쿠키를 이어붙인 Cookie.
	 */
	private synchronized String getSetCookies(String factory, String path) {
		
		// If there is no repository path, loading returns null and nothing is cached, so every
		// later call tries again.
		List<HttpCookie> domainCookies = store.get(factory);
		
		if (domainCookies == null) {
			try {
				domainCookies = loadCookiesFrom(factory);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (domainCookies == null) {
				return null;
			}
			
			store.put(factory, domainCookies);
		}
		
		Iterator<HttpCookie> iter = domainCookies.iterator();
		StringBuilder sb = new StringBuilder();
		
		while(iter.hasNext()) {
			HttpCookie cookie = iter.next();

			// Expired cookies are removed from memory as a side effect of building the header.
			if (isExpired(cookie.getExpired())) {
				iter.remove();
				continue;
			}
			
			if (isPathAccepted(cookie.getPath(), path)) {
				if (sb.length() > 0) {
					sb.append(SET_COOKIE_SEPARATOR);
				}
				sb.append(cookie.getName());
				sb.append(NAME_VALUE_SEPARATOR);
				sb.append(cookie.getValue());

			}
		}
		
		String result = sb.toString();
		return result;
	}
	
	
	/**
	 * @param rawCookies
	 * @return 인자로 받은 문자열 배열을 이용하여 생성한 쿠키 객체의 리스트
	 */
	private List<HttpCookie> getSetCookies(List<String> rawCookies) { // 추가적인 Cookie String 첨가

		// Each Set-Cookie header value becomes one cookie.
		List<HttpCookie> cookies = new ArrayList<HttpCookie>();
		int idx = 0;
		String token, name, value;
		Iterator<String> iter = rawCookies.iterator();
		StringBuilder sb;
		
		while (iter.hasNext()) {
			
			String rawCookie = iter.next();
			sb = new StringBuilder();
			StringTokenizer st = new StringTokenizer(rawCookie, COOKIE_VALUE_DELIMITER);
	
			HttpCookie cookie = new HttpCookie();
			
			// NAME=VALUE
			if (st.hasMoreTokens()) {
				token = st.nextToken().trim();
				// A first token without '=' throws StringIndexOutOfBoundsException, and it is not
				// caught here. The value keeps everything after the first '=': "a=b=c" gives name
				// "a", value "b=c".
				name = token.substring(0, token.indexOf(NAME_VALUE_SEPARATOR));
				value = token.substring(token.indexOf(NAME_VALUE_SEPARATOR) + 1, token.length());

				cookie.setName(name);
				cookie.setValue(value);
			}

			// path, expired
			while (st.hasMoreTokens()) {
				
				token = st.nextToken().trim();
				idx = token.indexOf(NAME_VALUE_SEPARATOR);
				
				// Attributes without '=' (such as Secure or HttpOnly) are dropped.
				if (idx != -1) {
					name = token.substring(0, idx);
					
					if (PATH.equalsIgnoreCase(name)) {
						String path = token.substring(idx + 1, token.length());
						cookie.setPath(path);
					} else if (EXPIRES.equalsIgnoreCase(name)) {
						String expires = token.substring(idx + 1, token.length());
						
						try {
							// On a parse failure the expiry stays null, so the cookie never
							// expires in memory and is never written to file.
							synchronized (this) {
								cookie.setExpired(dateFormat.parse(expires));
							}
						} catch (ParseException e) {
							
							e.printStackTrace();
						}
					} else {
						// Other attributes are kept in extra, each followed by ';', e.g.
						// "Domain=x;Max-Age=60;".
						sb.append(token).append(COOKIE_VALUE_DELIMITER);
					}
				}
			}
			
			// extra
			if (sb.length() > 0) {
				cookie.setExtra(sb.toString());
			}
			
			cookies.add(cookie);
		}
		
		return cookies;
	}

	
	/**
	 * @param conn 요청 헤더에 쿠키를 가진 HTTP 연결 객체
	 * 
	 * HTTP 연결에서 응답으로 받는 쿠키들을 공유영역에 저장한다.
	 */
	public void  storeCookies(URLConnection conn) {
		
		Map<String, List<String>> headerFields = conn.getHeaderFields();  
		List<String> setCookies;
		List<HttpCookie> cookies;
		String factoryName;
		
		if (headerFields.containsKey(SET_COOKIE) ) {
			setCookies = headerFields.get(SET_COOKIE);
			
			cookies = getSetCookies(setCookies);
			if (cookies != null && cookies.size() > 0) {
				URL url = conn.getURL();
				factoryName = getFactoryNameFromUrl(url);
				storeCookies(cookies, factoryName);
			}
		}
	}


	/**
	 * @param cookies 저장할 쿠키들의 리스트
	 * @param domain 쿠키들의 도메인 명
	 * 
	 * 도메인이 domain인 쿠키들 중 이름이 같은 것은 cookies에 있는것으로 교체하고, 나머지는 추가한다.
	 */
	private synchronized void storeCookies(List<HttpCookie> cookies, String domain) {
		
		List<HttpCookie> domainCookies;
		
		if (store.containsKey(domain)) {
			domainCookies = store.get(domain);
		} else {
			domainCookies = new ArrayList<HttpCookie>();
			store.put(domain, domainCookies);
		}
		
		Iterator<HttpCookie> iter = cookies.iterator();
		HttpCookie cookie, domainCookie;
		// len is taken before the loop, so cookies added in this call are not compared with each
		// other. Two same-name cookies in one response are both kept.
		int len = domainCookies.size();
		
		boolean found;
		while(iter.hasNext()) {
			
			cookie = iter.next();
			found = false;
			
			// this is for replacing a cookie with another cookie of which name is same.
			for (int i=0; i<len; i++) {
				domainCookie = domainCookies.get(i);
				
				if (cookie.getName().equals(domainCookie.getName())) {
					// Updates in place, so list order and existing objects are preserved.
					domainCookie.copyFrom(cookie);
					found = true;
					break;
				}
			}
			
			if (!found) {
				domainCookies.add(cookie);
			}
		}
		
		if (domainCookies.size() > 0) {
			try {
				// The list is never empty here, and isForce is false, so this always writes the
				// file.
				saveCookiesTo(domain, domainCookies, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * @param expired
	 * @return expired를 기준으로 했을 때, expired의 전후 여부
	 */
	private boolean isExpired(Date expired) {
		Date now;
		boolean result = false;
		
		if (expired != null) {
			now = new Date();
			// An expiry equal to now still counts as valid. A null expiry never expires.
			if (now.compareTo(expired) > 0) {
				result = true;
			}
		}
		
		return result;
	}
	
	
	/**
	 * @param cookiePath
	 * @param targetPath
	 * @return targetPath가 cookiePath에 포함되는지 여부
	 */
	private boolean isPathAccepted(String cookiePath, String targetPath) {
		boolean result = false;
		
		if (cookiePath == null || cookiePath.equals("/")) {
			result = true;
		} else {
			// Prefix match: cookie path "/api" accepts "/api/x" and also "/apix". An empty target
			// path matches only a null or "/" cookie path.
			result = targetPath.regionMatches(0, cookiePath, 0, cookiePath.length());
		}
		
		return result;
	}
	
	
	/**
	 * @param host
	 * @return host의 도메인
	 */
	private String getDomainFromHost(String host) {
		return host.indexOf(DOT) != host.lastIndexOf(DOT) ? host.substring(host.indexOf(DOT) + 1) : host;
	}
	
	
	/**
	 * @param spec
	 * @return	spec를 기반으로 쿠키 따로 분류를 하기 위한 문자열
	 * 				<domain>.<port> (port가 없으면 80)
	 */
	private String getFactoryNameFromUrl(String spec) {
		
		String result;
		URL url;
		
		try {
			url = new URL(spec);
			
			int port = url.getPort();
			result = getDomainFromHost(url.getHost()) + "." + (port==-1?80:port);
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// With null, saving is skipped later, and the store is looked up under the null key.
			result = null;
		}
		
		return result;
	}
	
	
	/**
	 * @param url
	 * @return url의 도메인, 포트번호에 대한 문자열
	 */
	private String getFactoryNameFromUrl(URL url) {
		
		int port = url.getPort();
		String result = getDomainFromHost(url.getHost()) + "." + (port==-1?80:port);
				
		return result;
	}
	
	
	/**
	 * @param url
	 * @param cookie
	 * 
	 * url의 도메인에 해당하는 쿠키들에 cookie를 추가한다.
	 */
	public void addCookie(String url, HttpCookie cookie) {
		
		String factoryName = getFactoryNameFromUrl(url);
		
		if (cookie != null && cookie.getName() != null) {
			// Only domains already in the store are updated. For any other domain the cookie is
			// ignored.
			addDomainCookie(factoryName, cookie);
		}
	}
	

	/**
	 * @param domain
	 * @param cookie
	 * 
	 * domain 키로 해당 쿠키가 저장된 리스트를 불러온다. 만일 이름이 겹치는 쿠키가 없으면
	 * 리스트에 추가하고, 있다면 그것을 cookie로 교체한다. 그 후 리스트를 저장하고 유지한다.
	 */
	private synchronized void addDomainCookie(String domain, HttpCookie cookie) {
	
		if (store.containsKey(domain)) {
			List<HttpCookie> domainCookies = store.get(domain);
			Iterator<HttpCookie> iter = domainCookies.iterator();
			boolean found = false;
			HttpCookie domainCookie;
			
			while (iter.hasNext()) {
				domainCookie = iter.next();

				if (cookie.getName().equals(domainCookie.getName())) {
					domainCookie.copyFrom(cookie);
					found = true;
					break;
				}
			}
			
			if (!found) {
				domainCookies.add(cookie);
			}
			
			try {
				saveCookiesTo(domain, domainCookies, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * @param url
	 * @param cookieNames
	 * 
	 * url의 도메인에 해당하는 쿠키들 중 cookieNames에 있는 이름을 가진 쿠키들을 삭제한다.
	 */
	public void removeCookies(String url, String[] cookieNames) {

		if (cookieNames == null || cookieNames.length == 0) {
			return;
		}
		
		String factoryName = getFactoryNameFromUrl(url);
		removeDomainCookies(factoryName, cookieNames);
	}
	
	
	/**
	 * @param domain
	 * @param cookieNames
	 * 
	 * domain 키로 해당 쿠키들이 저장된 리스트를 불러온다. 만일 cookieNames에 있는 이름과 같은
	 * 쿠키를 리스트에서 찾아 삭제한다. 마지막으로 리스트를 저장하고 유지한다.
	 */
	private synchronized void removeDomainCookies(String domain, String[] cookieNames) {
		
		if (store.containsKey(domain)) {

			List<HttpCookie> domainCookies = store.get(domain);
			
			boolean isDeleted = false;
			String cookieName;
			// For each name only the first matching cookie is removed.
			for (int i=0; i<cookieNames.length; i++) {
				cookieName = cookieNames[i];
				
				Iterator<HttpCookie> iter = domainCookies.iterator();
				HttpCookie domainCookie;
				
				while (iter.hasNext()) {
					domainCookie = iter.next();
	
					if (cookieName.equals(domainCookie.getName())) {
						iter.remove();
						isDeleted = true;
						break;
					}
				}
			}
			
			if (isDeleted) {
				
				try {
					// isForce is true, so a list emptied here deletes the file.
					saveCookiesTo(domain, domainCookies, true);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * @param domain 저장할 쿠키들의 도메인
	 * @param domainCookies 저장할 쿠키들
	 * @param isForce 빈 쿠키 리스트를 저장했을 때, 파일 삭제 여부를 결정한다.
	 * @throws IOException 파일 입출력 에러
	 * 
	 * domainCookies의 쿠키들을 경로가 cookeRepoPath이고 도메인명이 domain인 파일에 저장한다.
	 * 만료일이 있고 만료되지 않은 쿠키를 name;value;path;expires;extra 형식으로 파일에 써넣는다.
	 * domainCookies가 빈 리스트이고 isForce가 참이면 파일을 삭제한다.
	 */
	private synchronized void saveCookiesTo(String domain, List<HttpCookie> domainCookies, boolean isForce) throws IOException {
		
		if (cookeRepoPath == null || cookeRepoPath.length() == 0) {
			return;
		}
		
		if (domain == null || domain.length() == 0) {
			return;
		}
		
		String fileToSave = getPath(cookeRepoPath, domain);
		File file;
		BufferedWriter out = null;
		
		// An empty list with isForce false leaves any existing file untouched.
		if (domainCookies != null && domainCookies.size() != 0) {
			file = new File(fileToSave);
			
			try {
				out = new BufferedWriter(new FileWriter(file));
				Iterator<HttpCookie> iter = domainCookies.iterator();
				HttpCookie cookie;
				StringBuilder sb;
				Date expired;
				
				while (iter.hasNext()) {
					cookie = iter.next();
					expired = cookie.getExpired();
					
					// Only cookies with an expiry still in the future are persisted.
					if (expired != null && !isExpired(expired)) {
						sb = new StringBuilder();
						sb.append(cookie.getName()).append(COOKIE_VALUE_DELIMITER);
						sb.append(cookie.getValue()).append(COOKIE_VALUE_DELIMITER);
						
						if (cookie.getPath() == null) {
							sb.append("/").append(COOKIE_VALUE_DELIMITER);
						} else {	
							sb.append(cookie.getPath()).append(COOKIE_VALUE_DELIMITER);
						}
						
						sb.append(dateFormat.format(expired)).append(COOKIE_VALUE_DELIMITER);
						// Loading expects exactly five ';'-separated tokens per line, so a ';'
						// inside any field shifts the tokens. A null extra is written as the text
						// "null".
						sb.append(cookie.getExtra());
					
						out.write(sb.toString());
						// The loader skips empty lines.
						if (iter.hasNext()) {
							out.newLine();
						}
					}					
				}
				
				// Closing inside try lets errors raised while flushing on close propagate. Closing
				// again in finally has no effect.
				out.close();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
						
					}
				}
			}
		} else {
			if (isForce) {
				file = new File(fileToSave);
				
				if (file.exists()) {
					file.delete();
				}
				
				return;
			}
		}
		
	}
	

	/**
	 * @param path
	 * @param name
	 * @return <path>/<name>
	 */
	private String getPath(String path, String name) {
		// Dots become underscores: "example.com.80" gives "example_com_80.txt". path must be
		// non-empty, which callers check.
		String fileName = name.replace(".", "_") + ".txt";
		
		return path.charAt(path.length()-1) == File.separatorChar ? path + fileName : path + File.separatorChar + fileName;
	}

	
	/**
	 * @param domain
	 * @return 도메인이 domain인 쿠키 리스트
	 * @throws IOException
	 * 
	 * cookeRepoPath경로와 파일명 domain을 기반으로 쿠키 파일을 읽어서 쿠키 리스트를 반환한다.
	 */
	private synchronized List<HttpCookie> loadCookiesFrom(String domain) throws IOException {
		
		if (cookeRepoPath == null || cookeRepoPath.length() == 0) {
			return null;
		}
		
		if (domain == null || domain.length() == 0) {
			return null;
		}

		String fileToRead = getPath(cookeRepoPath, domain);
		
		List<HttpCookie> domainCookies = new ArrayList<HttpCookie>();
		BufferedReader in = null;
		String line;
		File file = new File(fileToRead);
		if (!file.exists()) {
			// Creating the missing file makes the first read return an empty list, which the
			// caller then caches.
			file.createNewFile();
		}
		
		try {
			in = new BufferedReader(new FileReader(file));
			
			while((line = in.readLine()) != null) {
				
				if (line.length() > 0) {
					String[] fields = line.split(COOKIE_VALUE_DELIMITER, -1);
					HttpCookie cookie = new HttpCookie();
					
					// A line with fewer than five fields throws ArrayIndexOutOfBoundsException. It is
					// not caught, and it aborts the whole load.
					cookie.setName(fields[0].trim());
					cookie.setValue(fields[1].trim());
					cookie.setPath(fields[2].trim());
					
					try {
						// An unparseable expiry leaves null, so that cookie never expires in
						// memory.
						cookie.setExpired(dateFormat.parse(fields[3].trim()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					cookie.setExtra(fields[4].trim());
					
					
					Iterator<HttpCookie> iter = domainCookies.iterator();
					HttpCookie domainCookie;
					boolean found = false;
					
					while (iter.hasNext()) {
						domainCookie = iter.next();
						
						// When a file holds duplicate names, the later line wins.
						if (cookie.getName().equals(domainCookie.getName())) {
							domainCookie.copyFrom(cookie);
							found = true;
							break;
						}
					}
					
					if (!found){
						domainCookies.add(cookie);
					}
				}
			}
			
			in.close();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		
		return domainCookies;
	}
}
