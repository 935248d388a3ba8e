/*
 * Turns strings into uppercase hex text and back. encrypt turns each byte into two hex digits with
 * EncUnpack, then PWDEncrypt XORs each digit's value with the previous output digit, starting with
 * 0xA for the first. unencrypt runs PWDEncrypt with flag 1, XORing each digit with the previous
 * input digit to undo that chain, then EncPack joins digit pairs back into bytes.
 */
package com.bravobex.publicLib;

public class DESUtil {  
	  
    /*********************************************************** 
    *PWDEncrypt 
    ***********************************************************/  
    private static String PWDEncrypt( String pcInPWD , int iFlag )  
    {  
      int i;  
               //加密表，密钥除以16的余数作为关键字  
      byte pszEncLookup[] = {  
                    '0', '1', '2', '3',  
                    '4', '5', '6', '7',  
                    '8', '9', 'A', 'B',  
                    'C', 'D', 'E', 'F'};  
        byte cTmp=0;  
        byte[] pcOutPWD = new byte[pcInPWD.length()];  
        
        for (i = 0; i < pcInPWD.getBytes().length; i++) {  
        	byte lo = pcInPWD.getBytes()[i];  
        	// Maps '0'-'9' to 0-9 and letters of either case to 10 and up; the masks below keep
        	// only the low four bits.
        	if( lo >= '0' && lo <= '9'){  
        		lo -= "0".getBytes()[0];  
        	}  
        	else{  
        		if( lo >= 'a' && lo <= 'z' )  
        			lo= (byte) (lo - "a".getBytes()[0] +10);  
        		else  
        			lo= (byte) (lo - "A".getBytes()[0] +10);  
        	}  
        	// Each digit becomes its value XOR the chain value, looked up back into a hex digit;
        	// encrypting "41" gives 4^0xA=E, then 1^0xE=F, so "EF", and flag 1 on "EF" gives back
        	// "41".
        	if( i == 0)  
        		pcOutPWD[i] = (byte) pszEncLookup[(0xA ^ (lo & 0xF))&0xF];
        	else  
        		pcOutPWD[i] = (byte) pszEncLookup[ (cTmp & 0xF) ^ (lo & 0xF)&0xF ];
        	
        	// Flag 0 chains on the output digit just written, flag 1 on the input digit just read;
        	// any other flag returns an empty string.
        	if( iFlag == 0 )  
        		cTmp = pcOutPWD[i];  
        	else if( iFlag == 1 )  
        		cTmp = pcInPWD.getBytes()[i];  
        	else        
        		return "";  
            if( cTmp >= '0' && cTmp <= '9'){  
                   	cTmp -= "0".getBytes()[0];  
            }  
            else{  
           		if( cTmp >= 'a' && cTmp <= 'z' )  
           			cTmp = (byte) (cTmp - "a".getBytes()[0] +10);  
           		else  
           			cTmp = (byte) (cTmp - "A".getBytes()[0] +10);  
            }	
        }  
  
        String res = new String( pcOutPWD );  
        return res;  
    }  
    
    /*********************************************************** 
    *EncPack  
    ***********************************************************/  
	 private static String EncPack( String pbyInBuffer )  
	  {  
	        int i;  
	        byte[] pbyInStr = pbyInBuffer.getBytes();  
	        int iLen;         
	        // round up so an odd trailing digit still gets a byte
	        if(pbyInStr.length%2 != 0 ) iLen =  pbyInStr.length + 1 ;  
	        else    iLen =  pbyInStr.length;  
	          
	        byte[] pbyOutStr = new byte[iLen/2];  
	        pbyInStr=(new String(pbyInStr)).toUpperCase().getBytes();  
	        // Subtracting 7 after '0' maps 'A'-'F' to 10-15; even positions fill the high nibble
	        // and odd ones OR in the low, so "4F" packs to the byte 0x4F and an odd final digit
	        // leaves a zero low nibble.
	        for( i=0; i<pbyInStr.length; i++ )  
	        {  
	            if( (i%2) != 0)  
	            {  
	                int n = pbyInStr[i] - '0';  
	                if( n > 9 )  n-= 7;  
	                int i1 = i / 2;  
	                pbyOutStr[i1] |= n;  
	            }  
	            else  
	            {  
	                int i1 = i / 2;  
	                int n = pbyInStr[i] - '0';  
	                if( n > 9 )  n-= 7;  
	                pbyOutStr[i1] = (byte) (n << 4) ;  
	            }          
	        }  
	        return new String(pbyOutStr);  
	  }     
	/**********************************************************
	*EncUnPack
	***********************************************************/
	private static String EncUnpack( String pbyInBuffer )
	{
	     int i,n;
	     byte[] pbyInStr = pbyInBuffer.getBytes();
	     byte[] pbyOutStr = new byte[pbyInStr.length*2] ;
	     i=0; n=0;
	     while( i < pbyInStr.length )
	     {
	           // The 0xFF mask reads each byte as 0-255, and digits above 9 add 7 to land on
	           // 'A'-'F', so the byte 0xC8 becomes "C8".
	           if( ((pbyInStr[i]&0xFF)/16) > 9 )
	              pbyOutStr[n] = (byte) ((pbyInStr[i]&0xFF)/16 + "0".getBytes()[0] + 7);
	           else 
	               pbyOutStr[n] = (byte) ((pbyInStr[i]&0xFF)/16 + "0".getBytes()[0] );
	            
	           if( ( (pbyInStr[i]&0xFF)%16) > 9 )
	              pbyOutStr[n+1] = (byte) ((pbyInStr[i]&0xFF)%16 + "0".getBytes()[0]+7);
	           else 
	               pbyOutStr[n+1] = (byte) ((pbyInStr[i]&0xFF)%16 + "0".getBytes()[0]);
	      
	           n += 2;
	           i++;
	     }
	     return new String(pbyOutStr);
	} 
	 
	 public static String encrypt( String Instr ){
		 return PWDEncrypt( EncUnpack( Instr ) , 0 );
	 }
	 
	 public static String unencrypt( String Instr ){
		 return EncPack( PWDEncrypt( Instr , 1 ) );
	 }
	
	 
	 
}
