/*
 * Handles a multipart certificate upload. It first checks the caller's rights, then parses the
 * posted form. Plain fields fill local variables, and each uploaded file is written into the
 * upload directory after a path check. After parsing, one of three imports runs: a trust-store
 * entry through ImportCacerts, a PKCS12 upload into the key store, or a certificate import into
 * the key store. Every key-store import backs the store up first and restores it on failure. Each
 * outcome ends in a redirect or an info page, and most outcomes also add an entry to the command
 * log.
 */
package security.X509.servlet.secure;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.common.OMALogging;
import com.dell.oma.common.OMAUserPreferences;
import com.dell.oma.common.OMSAFileUpload;
import com.dell.oma.common.OMSAMultiPartParser;
import com.dell.oma.servlet.common.OMASecureServlet;
import com.dell.oma.servlet.common.OMAServletUtil;
import com.dell.oma.servlet.common.OMAWPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import security.X509.common.Certificates;
import security.X509.common.ImportCacerts;

import unnamed.DecodeException;
import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

/**
 * UploadCertServlet servlet: receives an uploaded certificate file, stores it in the
 * upload directory and imports it into the trust store or the key store.
 */

public class UploadCertServlet extends OMASecureServlet
{
	/**
	 * Size cap handed to the multipart parser on every request, set once at class load to 1024 *
	 * 1024 = 1,048,576 bytes.
	 */
	private static int maxUploadSize;
    static
    {
        try
        {
           
            maxUploadSize = 1024 * 1024;
            
            
        }
        catch (DecodeException exp )
        {
        }

        
    }
    
    
    /**
     * Deals with manual upload action
     * @param request - HttpServletRequest
     * @param response - HttpServletResponse
     */
    @Override
    public void doPost( HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException
    {

        // Reused for every uploaded file in the loop and reset to null in each finally block, so a
        // later file never closes an earlier stream.
        FileOutputStream out = null;
        OMAWPUtil wpUtil = new OMAWPUtil();
        OMACSUtil csUtil = new OMACSUtil();
        OMAServletUtil servletUtil = new OMAServletUtil();
        // Each holds an empty string until the parsing loop assigns it. The compareTo calls after
        // the loop therefore work even when a form field is absent.
        String fileNameUrl = "", fileNameTmp = "", password="", certAliasTmp = "", cacertNameTmp = XorStringCodec.decode("", 94), storeTypeTmp = "", keyPassTmp = "", inputTypeTmp = "";
        String filePathTmp = "";
        HttpSession session = null;
        OMAUserPreferences userPref = null;

        String userId = "";
        String logDetail = "";
        // exitValue (0) goes with success entries in the command log, and logLevel (0x01) goes
        // with failure entries.
        int exitValue = 0;
        int logLevel = 0x01;

        // getSession(false) never creates a session. Without one, userId stays empty and userPref
        // stays null.
        session = request.getSession(false);
        if ( session != null )
        {
            try
            {
                // Any exception, such as a failed cast, is swallowed, so the user id falls back to
                // the empty string.
                userId = (String)session.getAttribute( XorStringCodec.decode("", 1887) );
            }
            catch (Exception e)
            {
            }
        }
        if ( session != null )
        {
            userPref = (OMAUserPreferences)session.getAttribute( XorStringDecoder.decode(115, "") );
        }

        try
        {
            try
            {
                // When checkUserRights with value 7 fails, an info page is rendered and the method
                // returns before anything is parsed or written.
                if (!wpUtil.checkUserRights(request, 7))
                {
                     servletUtil.processOEMInfo(request, response,getLocale( request, response ),
                                        getContentHeader(), getDocumentBase(request,response), userPref, XorStringCodec.decode("", 301));
                    return;
                }
            }
            catch (IOException e)
            {
                // Rethrown so the outermost catch logs it to the command log and renders the error
                // page.
                throw e;
            }


            try
            {
                response.setContentType(XorStringDecoder.decode(-29, ""));

                // The loop below treats each value as a Vector whose elements are either Strings
                // for plain fields or OMSAFileUpload objects for files. maxUploadSize bounds what
                // the parser accepts.
                Hashtable inPosted = OMSAMultiPartParser.parseMultipartFormdata( request, null, maxUploadSize, null );

                int index = 0;
                OMSAFileUpload uploadedFile;

                // Hashtable enumeration order is unspecified. Field values are only read after the
                // loop ends, so the order in which keys arrive does not matter.
                for ( Enumeration enum1 = inPosted.keys() ; enum1.hasMoreElements() ;)
                {
                    String keyObj = (String)enum1.nextElement();
                    Object valObj = inPosted.get( keyObj );

                    Vector vec = (Vector)valObj;

                    for ( index = 0; index < vec.size(); index++)
                    {
                        Object objVal = vec.elementAt( index );

                        // Keys are matched exactly with compareTo. If a field repeats, each later
                        // element overwrites the earlier one, so the last value wins.
                        if ( keyObj.compareTo( XorStringCodec.decode("", 3) ) == 0 )
                        {
                            certAliasTmp = (String)objVal;
                            OMALogging.getInstance().write( 9, XorStringCodec.decode("", 73) + certAliasTmp );
                        }

                        if ( keyObj.compareTo(XorStringCodec.decode("", -99)) == 0 )
                        {
                            fileNameUrl = (String)objVal;
                        }

                        if ( keyObj.compareTo(XorStringDecoder.decode(-28, "")) == 0 )
                        {
                            inputTypeTmp = (String)objVal;
                        }

                        if ( keyObj.compareTo(XorStringDecoder.decode(3, "")) == 0 )
                        {
                            password = (String)objVal;
                        }

                        // File detection depends on the element type, not on the key, so a file
                        // under any field name is written out.
                        if ( objVal instanceof OMSAFileUpload )
                        {
                            uploadedFile = (OMSAFileUpload)objVal;

                            String remoteFilePath = uploadedFile.getOMARemoteFilePath();
                            OMALogging.getInstance().write( 9, XorStringCodec.decode("", 35) + remoteFilePath );

                            // A file without a remote path is skipped. Nothing is written, and
                            // filePathTmp keeps its previous value.
                            if ( remoteFilePath != null ) 
                            {
                                // keep only the file name part of the client path
                                int l =  remoteFilePath.lastIndexOf("");                            
                                if (l != -1) {
                                    fileNameTmp = remoteFilePath.substring(l+1);
                                } else {
                                    fileNameTmp = remoteFilePath.substring(remoteFilePath.lastIndexOf("")+1);
                                }
    
                                // logDetail gains one entry per file, with XML reserved characters
                                // in the name escaped through convertXMLReservedChars. The whole
                                // string is later passed to appendToCmdLog.
                                logDetail = logDetail + XorStringDecoder.decode(6, "") 
                                + csUtil.convertXMLReservedChars( fileNameTmp ) + XorStringCodec.decode("", 81);
    
                                OMALogging.getInstance().write( 9, XorStringCodec.decode("", -113) + fileNameTmp);
                                //Write data to file.
                                byte[] data = uploadedFile.getBuffer();

                                try
                                {
                                    //Mitigate directory traversal attacks
                                    String uploadPath = csUtil.getOMAUploadPath() + XorStringCodec.decode("", 57);
                                    // The check gets the upload root and the extracted file name.
                                    // On failure, the message is stored in the session and the
                                    // failure is logged. The violation is recorded, the session is
                                    // invalidated, and the client is redirected with the message
                                    // in the URL.
                                    if (!csUtil.isValidUploadFilePath(csUtil.getOMAUploadPath(), XorStringDecoder.decode(-66, ""), fileNameTmp))
                                    {
                                        String errorMsg = XorStringDecoder.decode(54, "");
                                        //store the message in session
                                        session.setAttribute(XorStringDecoder.decode(-20, ""),errorMsg );

                                        OMALogging.getInstance().write( 1, XorStringCodec.decode("", -97));

                                        csUtil.logSecurityViolation(request);
                                        session.invalidate();

                                        response.sendRedirect(XorStringCodec.decode("", 1419) + errorMsg + XorStringDecoder.decode(3, "") + XorStringCodec.decode("", 89) + OMAWPUtil.currentVID(request));
                                        return;
                                    }

                                    File uploadDir = new File(uploadPath);
                                    // Creates any missing directories. The boolean result is
                                    // ignored, and an already existing directory is left as it is.
                                    uploadDir.mkdirs();

                                    // Overwritten for each uploaded file, so with several files
                                    // only the last path reaches the import step.
                                    filePathTmp = (csUtil.getOMAUploadPath() + XorStringDecoder.decode(1581, "") + fileNameTmp);
                                    File certFile = new File(filePathTmp);

		 					  		OMALogging.getInstance().write( 3, XorStringDecoder.decode(315, "") + filePathTmp );

                                    //Try to transfer the file to local file system from memory, as received from browser.
                                    out = new FileOutputStream( certFile );
                                    // The buffer is written unchanged, then one newline byte
                                    // (0x0a) is appended.
                                    out.write( data );
                                    out.write( 0x0a );
                                    // Closed here on success. The finally block also closes the
                                    // stream when a write throws partway.
                                    out.close();

                                }
                                catch (Exception e)
                                {
                                    OMALogging.getInstance().write(1, e.toString());
                                    // Rethrown to the catch at the end of the inner try. That
                                    // catch writes a failure entry to the command log and shows an
                                    // error page.
                                    throw e;
                                }
                                finally
                                {
                                    //Cleaning up all the opened resources.
                                    try
                                    {
                                        if (out != null)
                                            out.close();
                                    }
                                    catch (Exception e)
                                    {
                                        // A failure while closing is only logged, so it cannot
                                        // hide the exception already being rethrown.
                                        OMALogging.getInstance().write( 1, XorStringDecoder.decode(837, "") + e.getMessage() );
                                    }
                                    out = null;
                                }
                            }
                        }
                    }
                }//End of for

                // Assigned separately in each branch below just before the redirect.
                String forward;

                //Action for trust store        
                if (fileNameUrl.compareTo(XorStringCodec.decode("", 225)) == 0)
                {
                	// Trust-store branch, taken when fileNameUrl equals a fixed decoded constant.
                	// ImportCacerts receives cacertNameTmp and the last written file path.
                	ImportCacerts cacerts = new ImportCacerts(cacertNameTmp, filePathTmp);
                	boolean certSuccess = cacerts.cacertEntry();
                	// On success the stored file is kept and the client is redirected at once.
                	if (certSuccess)
                	{
                		forward = XorStringDecoder.decode(86, "") + XorStringCodec.decode("", 779) + XorStringDecoder.decode(32, "") + OMAWPUtil.currentVID(request);
                		response.sendRedirect(forward);
                		return;
                	}
                	else
                	{
                		File file = new File(filePathTmp);
                        // On failure the stored file is removed before the error redirect is
                        // built.
                        file.delete();
                	}
                    String fileName = fileNameTmp;
                    try
                    {
                        // If encoding throws, the exception is swallowed and the raw file name
                        // goes into the URL.
                        fileName = URLEncoder.encode(fileName, XorStringCodec.decode("", 156));
                    }
                    catch(Exception e)
                    {
                    }
                	 forward = XorStringDecoder.decode(178, "") + fileName + XorStringCodec.decode("", 3) + 
                     XorStringDecoder.decode(1113, "") +OMAWPUtil.currentVID(request);
                    // Failure entry with code 6008 and logLevel, carrying the accumulated
                    // logDetail.
                    csUtil.appendToCmdLog(6008, userId, XorStringCodec.decode("", -95), logDetail, logLevel);
                	response.sendRedirect(forward);
                	return;
                } else if (inputTypeTmp.compareTo(XorStringCodec.decode("", 6))==0){
                	// PKCS12 branch, chosen by the input-type field. Unlike the default branch, it
                	// uses the posted password.
                	Certificates certs = new Certificates();
    				// When checkKsAccess returns false, no backup is made and no import is tried.
    				// Only a failure entry is logged before the redirect.
    				boolean check = certs.checkKsAccess();
    	    		if(check)
    	    		{
    	    			// The backup must come before the upload so that restoreBackedUpKeystore
    	    			// can undo a failed import.
    	    			certs.backupKeystore();
    	    			OMALogging.getInstance().write( 9, XorStringDecoder.decode(138, "") + filePathTmp);
    	    			int status = certs.uploadPKCS12(filePathTmp, password);
    	    			// Only Certificates.UPLOAD_OK counts as success. The raw status value is
    	    			// put into the redirect URL in both outcomes.
    	    			if (status == Certificates.UPLOAD_OK)
    	    			{
    	    				// Success entry with code 6007 and exitValue 0.
    	    				csUtil.appendToCmdLog(6007, userId, XorStringDecoder.decode(79, ""), logDetail, exitValue);

                            String fileName = fileNameTmp;
                            try
                            {
                                fileName = URLEncoder.encode(fileName, XorStringDecoder.decode(244, ""));
                            }
                            catch(Exception e)
                            {
                            }
                    		 forward = XorStringDecoder.decode(48, "") + fileName + XorStringCodec.decode("", 741) + status + XorStringDecoder.decode(185, "") + XorStringDecoder.decode(2, "") + OMAWPUtil.currentVID(request);
                    		response.sendRedirect(forward);
                    		return;
    	    			}
    	    			else 
    	    			{
    	    				// Restores the key store from the backup taken above, then removes the
    	    				// uploaded file.
    	    				certs.restoreBackedUpKeystore();
                            File file = new File(filePathTmp);
                            file.delete();

                            csUtil.appendToCmdLog(6008, userId, XorStringCodec.decode("", 987), logDetail, logLevel);

                            String fileName = fileNameTmp;
                            try
                            {
                                fileName = URLEncoder.encode(fileName, XorStringDecoder.decode(77, ""));
                            }
                            catch(Exception e)
                            {
                            }
                    		 forward = XorStringDecoder.decode(94, "") + fileName + XorStringDecoder.decode(-52, "") + status + XorStringCodec.decode("", 37) + 
                             XorStringDecoder.decode(775, "") +OMAWPUtil.currentVID(request);
                    		response.sendRedirect(forward);
                    		return;
    	    			}
    	    			
    	    		}
    				else
    				{
    					csUtil.appendToCmdLog(6008, userId, XorStringCodec.decode("", 6), logDetail, logLevel);

                        response.sendRedirect(XorStringDecoder.decode(945, "") + XorStringDecoder.decode(-86, "") + XorStringCodec.decode("", 3) + OMAWPUtil.currentVID(request));
                        return;
    	            }
        		}
                else
                {
                	// Default branch, taken when neither selector matches. It imports with the
                	// alias, the file path and the store type and key password values.
                	Certificates certs = new Certificates();
    				boolean check = certs.checkKsAccess();
    				if(check)
    	    		{
    	    			// Same backup-then-restore pattern as the PKCS12 branch, driven by the
    	    			// boolean that doImportCertificate returns.
    	    			certs.backupKeystore();
    	    			if (certs.doImportCertificate(certAliasTmp, filePathTmp,storeTypeTmp, keyPassTmp))
    	    			{                            

                            csUtil.appendToCmdLog(6007, userId, XorStringCodec.decode("", 5), logDetail, exitValue);
                            String fileName = fileNameTmp;
                            try
                            {
                                fileName = URLEncoder.encode(fileName, XorStringCodec.decode("", -1));
                            }
                            catch(Exception e)
                            {
                            }
                            forward = XorStringCodec.decode("", -61) + fileName + XorStringCodec.decode("", 549) + XorStringDecoder.decode(-62, "") + OMAWPUtil.currentVID(request);
                    		response.sendRedirect(forward);
                    		return;
                        }
                        else
                        {
                            // Restores the key store and deletes the uploaded file before the
                            // failure is logged and the client is redirected.
                            certs.restoreBackedUpKeystore();
                            File file = new File(filePathTmp);
                            file.delete();

                            csUtil.appendToCmdLog(6008, userId, XorStringDecoder.decode(6, ""), logDetail, logLevel);

                            String fileName = fileNameTmp;
                            try
                            {
                                fileName = URLEncoder.encode(fileName, XorStringDecoder.decode(2745, ""));
                            }
                            catch(Exception e)
                            {
                            }
                    		forward = XorStringDecoder.decode(165, "") + fileName + XorStringCodec.decode("", -40) + 
                            XorStringCodec.decode("", 3) +OMAWPUtil.currentVID(request);
                            response.sendRedirect(forward);
                    		return;
                        }
    	    		}
    				else
    				{
    					// Reached when the key store cannot be accessed. Neither a backup nor an
    					// import has happened.
    					csUtil.appendToCmdLog(6008, userId, XorStringCodec.decode("", 188), logDetail, logLevel);

                        response.sendRedirect(XorStringDecoder.decode(4, "") + XorStringCodec.decode("", 4) + XorStringCodec.decode("", 583) + OMAWPUtil.currentVID(request));
                    	return;
    	            }
                }
            }
            catch( Exception e )
            {
                // Catches anything thrown during parsing, file writing or importing. It logs a
                // 6008 failure entry and the exception, then renders an info page instead of
                // redirecting.
                csUtil.appendToCmdLog(6008, userId, XorStringDecoder.decode(1767, ""), logDetail, logLevel);

                OMALogging.getInstance().write(1, e.toString());
                servletUtil.processOEMInfo(request, response,getLocale( request, response ),
                                                    getContentHeader(), getDocumentBase(request,response), userPref, XorStringCodec.decode("", 935));
            }
        }
        catch(Exception e )
        {
            // Catches the rethrown rights-check IOException and anything thrown by the inner catch
            // while it renders its page.
            csUtil.appendToCmdLog(6008, userId, XorStringDecoder.decode(767, ""), logDetail, logLevel);

            OMALogging.getInstance().write(1, e.toString());
            servletUtil.processOEMInfo(request, response,getLocale( request, response ),
                                getContentHeader(), getDocumentBase(request,response), userPref, XorStringDecoder.decode(172, ""));
        }
    }

    @Override
    public String getServletInfo()
    {
        // Returns a fixed decoded string as the servlet description.
        return( XorStringCodec.decode("", 507) );
    }
}
