package barricade;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

import tools.os.OperatingSystem;
import tools.os.PlatformUtil;

/**
 * Class used to send statistics about what is happening when running the program.<br>
 * <br>
 * It should run in the background and should never fail (only logged).<br>
 * This will be run in a separate thread.<br>
 */
public class StatisticsSystem
  {
  /**
   * These are the multipart field names sent in the post. Renaming one changes what the receiving
   * end gets.
   */
  private static String ONLINE="online";
  private static String HOST_ID="host_id";
  private static String HOST_NAME="host_name";
  private static String HOST_DOMAIN="host_domain";
  private static String HOST_OS="host_os";
  private static String HOST_OS_FULL="host_os_full";
  private static String HOST_USER_NAME="host_username";
  private static String PROGRAM_VERSION="program_version";
  private static String PROGRAM_LANGUAGE="program_language";
  private static String PROGRAM_JAVA_VERSION="program_java_version";
  private static String PROGRAM_JAVA_VENDOR="program_java_vendor";
  private static String REGISTERED="registered";
  private static String USER_NAME="username";
  private static String EMAIL="email";
  
  /**
   * Use this to just start of the statistics aggregation thread.
   */
  public static void sendRunStatistics(String destUrl,Locale locale,String programVersion,
    boolean isRegistered,String userName,String userMail)
    {
    // This returns at once. The thread reports nothing back, and its outcome only appears in the
    // finest log.
    Barricade.logger.finest("Launching run statistics sender thread..."); // $NON-NLS-1$
    new RunStatisticsSender(destUrl,locale,programVersion,isRegistered,userName,userMail).start();
    }
  
  /**
   * Tries once to send statistics by HTTP Post, following a single redirection.<br>
   * Should run in a separate thread because it can take a long time and shouldn't 
   * impact the program running with no reason.<br> 
   * Any details are logged too.
   */
  private static void effectiveSendRunStatistics(String destUrl,Locale locale,String programVersion,
      boolean isRegistered,String userName,String userMail)
    {
    // locale must be non-null. getLanguage is called outside any try block, so a null ends the
    // sender thread with an exception rather than a log line.
    Barricade.logger.finest("Trying to send run statistics..."); // $NON-NLS-1$
      
    // online
    String online=null;
    // Reports whether Barricade.jnlp is set.
    if (Barricade.jnlp==true)
      online="true"; // $NON-NLS-1$
    else
      online="false"; // $NON-NLS-1$
    
    // computer id
    String hostId=null;
    String hostName=null;
    String hostDomain=null;
    String hostOS=null;
    String hostOsFull=null;
    String hostUserName=null;
    
    // program's info
    String lang=null;
    String version=null;
    String javaVersion=null;
    String vendor=null;
    
    // user
    String registered=null;
              
    // registered
    if (isRegistered)
      registered="true"; // $NON-NLS-1$
    else
      registered="false"; // $NON-NLS-1$
    
    // collect host info
    PlatformUtil pu=PlatformUtil.getPlatformUtil();
    hostId=pu.getHostId();
    hostName=pu.getHostName();
    hostDomain=pu.getHostDomain();
    hostOS=OperatingSystem.getOperatingSystem().name();
    hostOsFull=pu.getOsNameFull();
    
    // collect user.name property 
    Properties props=System.getProperties();
    hostUserName=props.getProperty("user.name"); // $NON-NLS-1$
    
    // our version
    version=programVersion;
    // our language
    lang=locale.getLanguage();
    // java version
    javaVersion=props.getProperty("java.version"); // $NON-NLS-1$
    // vendor
    vendor=props.getProperty("java.vendor"); // $NON-NLS-1$
    
    // insert all our parts into an array
    Part[] parts=new Part[]
	    { new StringPart(ONLINE,online), new StringPart(HOST_ID,hostId),
        new StringPart(HOST_NAME,hostName), new StringPart(HOST_DOMAIN,hostDomain),
        new StringPart(HOST_OS,hostOS), new StringPart(HOST_OS_FULL,hostOsFull),
        new StringPart(HOST_USER_NAME,hostUserName), new StringPart(PROGRAM_VERSION,version),
        new StringPart(PROGRAM_LANGUAGE,lang), new StringPart(PROGRAM_JAVA_VERSION,javaVersion),
        new StringPart(PROGRAM_JAVA_VENDOR,vendor),
        new StringPart(REGISTERED,registered), 
        new StringPart(USER_NAME,userName),
        new StringPart(EMAIL,userMail)
	    };
    
    // log to console for debugging purposes
    StringBuffer info=new StringBuffer("Sending post parameters:"); // $NON-NLS-1$
    // This list mirrors the parts array entry for entry; keep the two in step when adding a field.
    info.append("\n"+ONLINE+" = "+online); // $NON-NLS-1$
    info.append("\n"+HOST_ID+" = "+hostId); // $NON-NLS-1$
    info.append("\n"+HOST_NAME+" = "+hostName); // $NON-NLS-1$
    info.append("\n"+HOST_DOMAIN+" = "+hostDomain); // $NON-NLS-1$
    info.append("\n"+HOST_OS+" = "+hostOS); // $NON-NLS-1$
    info.append("\n"+HOST_OS_FULL+" = "+hostOsFull); // $NON-NLS-1$
    info.append("\n"+HOST_USER_NAME+" = "+hostUserName); // $NON-NLS-1$
    info.append("\n"+PROGRAM_VERSION+" = "+version); // $NON-NLS-1$
    info.append("\n"+PROGRAM_LANGUAGE+" = "+lang); // $NON-NLS-1$
    info.append("\n"+PROGRAM_JAVA_VERSION+" = "+javaVersion); // $NON-NLS-1$
    info.append("\n"+PROGRAM_JAVA_VENDOR+" = "+vendor); // $NON-NLS-1$
    info.append("\n"+REGISTERED+" = "+registered); // $NON-NLS-1$
    info.append("\n"+USER_NAME+" = "+userName); // $NON-NLS-1$
    info.append("\n"+EMAIL+" = "+userMail); // $NON-NLS-1$
    Barricade.logger.finest(info.toString());
    
    // create a new commons http client
    HttpClient client=new HttpClient();
    URL url=null;
    // A malformed destUrl is only logged, and nothing is sent.
    try { url=new URL(destUrl); }
    catch (Exception e)
      { Barricade.logger.finest("Not a URL: "+destUrl); // $NON-NLS-1$
        return; }

    // build the host config
    HostConfiguration hostConf=new HostConfiguration();
    String protocol=url.getProtocol();
    String host=url.getHost();
    // getPort gives -1 when the URL names no port. getDefaultPort then supplies 80 for http or 443
    // for https. If the protocol has no default, -1 is logged and still passed on.
    int port=url.getPort();
    if (port==-1)
      port=url.getDefaultPort();
    if (port==-1)
      Barricade.logger.finest("Cannot determine port to use with url: "+url); // $NON-NLS-1$
    hostConf.setHost(host,port,protocol);
    
    // create a new post method
    String file=url.getFile();
    PostMethod post=new PostMethod(file);
    
    // give all the parts in the MultipartRequestEntity constructor
    post.setRequestEntity(new MultipartRequestEntity(parts,post.getParams()));
    
    // send the post http form
    Barricade.logger.finest("Posting statistics to URL: "+url); // $NON-NLS-1$
    int httpReturnCode=0;
    try
      { httpReturnCode=client.executeMethod(hostConf,post); }
    catch (Exception e)
      { Barricade.logger.finest("Error posting to statistics URL: "+e.getMessage()); // $NON-NLS-1$
        return; }
    
    // get the response stream
    switch (httpReturnCode)
      {
      // Only 301 and 302 are followed, and only once. Any other status, 303 and 307 included, goes
      // to default.
      case HttpStatus.SC_MOVED_PERMANENTLY:
      case HttpStatus.SC_MOVED_TEMPORARILY:
        {
        // used for details
        Barricade.logger.finest("HTTP redirection: "+post.getStatusLine()); // $NON-NLS-1$
        // release the method so that we can be redirected
        post.releaseConnection();
        // get the new url
        Header locationHeader=post.getResponseHeader("Location"); // $NON-NLS-1$
        if (locationHeader==null)
          { Barricade.logger.finest("Error getting redirection URL: null header for: Location"); // $NON-NLS-1$
            return; }
        String location=locationHeader.getValue();
        if (location==null)
          { Barricade.logger.finest("Error getting redirection URL: null value for Location header"); // $NON-NLS-1$
            return; }
        
        // create a new commons http client
        client=new HttpClient();
        url=null;
        // Location must be an absolute URL. A relative value fails here and ends the send.
        try { url=new URL(location); }
        catch (Exception e)
          { Barricade.logger.finest("Not a URL: "+location); // $NON-NLS-1$
            return; }

        // build the host config
        hostConf=new HostConfiguration();
        protocol=url.getProtocol();
        host=url.getHost();
        port=url.getPort();
        if (port==-1)
          port=url.getDefaultPort();
        if (port==-1)
          Barricade.logger.finest("Cannot determine port to use with url: "+url); // $NON-NLS-1$
        hostConf.setHost(host,port,protocol);
        
        // create a new post method
        file=url.getFile();
        // The re-post reuses the same parts array with a fresh client, host config and method.
        post=new PostMethod(file);
        
        // give all the parts in the MultipartRequestEntity constructor
        post.setRequestEntity(new MultipartRequestEntity(parts,post.getParams()));
        
        // send the post http form
        Barricade.logger.finest("Re-posting statistics to new URL: "+url); // $NON-NLS-1$
        httpReturnCode=0;
        try
          { httpReturnCode=client.executeMethod(hostConf,post); }
        catch (Exception e)
          { Barricade.logger.finest("Error re-posting to statistics URL: "+e.getMessage()); // $NON-NLS-1$
            return; }
        // The second hop accepts only 200, so a further redirect is logged and dropped.
        if (httpReturnCode!=HttpStatus.SC_OK)
          {
          Barricade.logger.finest("Unexpected HTTP return code re-posting to statistics URL: "+post.getStatusLine()); // $NON-NLS-1$
          post.releaseConnection();
          return;
          }
        
        Barricade.logger.finest("HTTP re-post response status = "+post.getStatusLine()); // $NON-NLS-1$
        
        // read response
        try
          {
          // The body is read line by line, joined with "\n" and bracketed so the log shows where
          // it starts and ends.
          StringBuffer reply=new StringBuffer("Run statistics handler anwsered: \n["); // $NON-NLS-1$
          BufferedReader reader=new BufferedReader(new InputStreamReader(post.getResponseBodyAsStream()));
          String line=null;
          while ((line=reader.readLine())!=null)
            reply.append(line+"\n");
          reader.close();
          reply.append("]"); // $NON-NLS-1$
          Barricade.logger.finest(reply.toString());
          }
        catch (Exception e)
          { Barricade.logger.finest("Error getting response: "+e.getMessage()); // $NON-NLS-1$
            // Every exit after executeMethod releases the connection, including read failures.
            post.releaseConnection();
            return; }
        // be nice and release method resources   
        post.releaseConnection();
        }
      break;
                  
      case HttpStatus.SC_OK:
        {
        // used for details
        Barricade.logger.finest("HTTP post response status = "+post.getStatusLine()); // $NON-NLS-1$
        // read response
        try
          {
          StringBuffer reply=new StringBuffer("Run statistics handler anwsered: \n["); // $NON-NLS-1$
          BufferedReader reader=new BufferedReader(new InputStreamReader(post.getResponseBodyAsStream()));
          String line=null;
          while ((line=reader.readLine())!=null)
            reply.append(line+"\n");
          reader.close();
          reply.append("]"); // $NON-NLS-1$
          Barricade.logger.finest(reply.toString());
          }
        catch (Exception e)
          { Barricade.logger.finest("Error getting response: "+e.getMessage()); // $NON-NLS-1$
            post.releaseConnection();
            return; }
        // be nice and release method resources   
        post.releaseConnection();
        }
      break;
              
      // Any status other than 200, 301 or 302 ends up here.
      default:
        Barricade.logger.finest("Unexpected HTTP return code posting to statistics URL: "+post.getStatusLine()); // $NON-NLS-1$
        post.releaseConnection();
        return;
      }
    }
  
  /**
   * Class used to send run statistics in a separate thread.
   */
  private static class RunStatisticsSender extends Thread
    {
	  /**
	   * These are copied at construction, so the thread sends the values given at launch.
	   */
	  private String destUrl=null;
	  private Locale locale=null;
	  private String programVersion=null;
	  private boolean isRegistered=false;
	  private String userName=null;
	  private String userMail=null;
    
    public RunStatisticsSender(String destUrl,Locale locale,String programVersion,
	    boolean isRegistered,String userName,String userMail)
	    {
	    this.destUrl=destUrl;
	    this.locale=locale;
	    this.programVersion=programVersion;
	    this.isRegistered=isRegistered;
	    this.userName=userName;
	    this.userMail=userMail;
  		// The name identifies this thread in thread dumps.
  		setName("Run statistics sender"); // $NON-NLS-1$
	    }
        
    /**
     * Nothing is caught here, so an exception outside the try blocks in effectiveSendRunStatistics
     * ends the thread.
     */
    public void run()
      {
      // effectively send statistics
      effectiveSendRunStatistics(destUrl,locale,programVersion,isRegistered,userName,userMail);
      } 
    }

  }
