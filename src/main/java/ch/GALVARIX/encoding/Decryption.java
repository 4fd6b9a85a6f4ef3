/*
 * Turns a string of 'L'-terminated segments back into text. GALVARIX splits the input, and Decrypt
 * parses each segment's numbers and two hex blocks. The helpers then turn hex into bit strings,
 * permute them, and XOR the second block with two key strings. Bits are held as strings of '0' and
 * '1' throughout, and the fixed-index permutations rely on exact lengths of 32 or 64. The two key
 * tables are shared instance state, rebuilt by fillArray at the start of every Decrypt call before
 * they are read, so their contents never depend on earlier calls.
 */
package ch.GALVARIX.encoding;

public class Decryption {
	/**
	 * 26 by 26 table indexed by the segment's X and Y numbers; each entry is a letter for the row,
	 * a running number from 1 to 676 and a letter for the column, e.g. [0][0] is "A1A", [0][1] is
	 * "A2B" and [1][0] is "B27A".
	 */
	String[][] keyZahlen;
	/**
	 * Indexed by the segment's Z and V numbers; each entry is five capital letters, e.g. [0][0] is
	 * "AALPT", [0][1] is "ABMQU" and [1][0] is "BALPT".
	 */
	String[][] keyBuchstaben;
	   
	/**
	 * Only allocates the tables; they hold nulls until fillArray runs inside Decrypt.
	 */
	public Decryption(){
		keyZahlen = new String[26][26];
		keyBuchstaben = new String[26][26];
	}
	
	/**
	 * Each segment runs through the next 'L' inclusive, and each Decrypt result is appended in
	 * input order. Text after the last 'L' is dropped, and input without any 'L' gives an empty
	 * string.
	 */
	public String GALVARIX(String finished){
		int a=0;
		int count=0;
		String textFinal ="";
		
		for(int x=finished.indexOf('L'); x>=0; x=finished.indexOf('L', x+1)){
			String finished1="";
			// The first segment starts at index 0; every later one starts one past the previous
			// 'L', which a still points at.
			if (count==0){
				finished1=finished.substring(a, x+1);
			}
			else {
				finished1=finished.substring(a+1, x+1);
			}
			textFinal = textFinal+Decrypt(finished1);
			a=x;
			count++;
		}
		return textFinal;
	}	
	
	private String Decrypt(String finished){
		fillArray();
		
		int a=0;
		int b=0;
		
		// If there is no 'I', indexOf gives -1 and a becomes 0.
		a=finished.indexOf('I', a)+1;
		b=finished.indexOf('D', b);
			
		int c=0;
		c = finished.indexOf('F', c);
		
		String finished1= finished.substring(a,c);
		String finished2= finished.substring(c+1, b);
		
		//textTeil 1
		
		String L0L = finished1.substring(0,8);
		String R0R = finished1.substring(8,16);

		
		// Each 8-digit half becomes exactly 32 bits, e.g. "0000004A" gives 25 zeros followed by
		// 1001010.
		L0L = HexToBinary32(L0L);
		R0R	= HexToBinary32(R0R);
			
		//Mittelspermutation 1
		String L0LM = Mittelspermutation(L0L);
		String R0RM = Mittelspermutation(R0R);
		
		//EingangspermutationXOR			
		String XORL = L0LM + R0RM;
		// The 64-bit join is permuted as a whole, so a bit from either half can land in either
		// half.
		XORL = Eingangspermutation(XORL);
		// Halves are swapped here: the first 32 bits become R1 and are placed last in textbinL.
		String R1 = XORL.substring(0, 32);	
		String L1 = XORL.substring(32, 64);
			
		 String textbinL = L1+R1;
		 // Ausgangspermutation undoes Eingangspermutation position by position (its output 1 takes
		 // bit 40, where Eingangspermutation put input bit 1), so only the swap and the two
		 // Mittelspermutation calls shape this block.
		 textbinL = Ausgangspermutation(textbinL);
		 
		String textL=binintext(textbinL);
		
		//XOR
		String L1L = finished2.substring(0,8);
		String R1R = finished2.substring(8,16);

		
		L1L = HexToBinary32(L1L);
		R1R	= HexToBinary32(R1R);
		
		String L1LM = Mittelspermutation(L1L);
		String R1RM = Mittelspermutation(R1R);
		
		String XORR = L1LM + R1RM;
		XORR = Eingangspermutation(XORR);
		 

		// Unlike the first block, no swap happens before the XOR: the first half meets the
		// keyZahlen entry and the second half the keyBuchstaben entry.
		String xorR = XORR.substring(0, 32);
		String xorL = XORR.substring(32,64);

		
		int S = finished.indexOf('S');
		int I = finished.indexOf('I');
		int D = finished.indexOf('D');
		int A = finished.indexOf('A');
		int L = finished.indexOf('L');
		
		// X, Y, Z and V must each lie in 0..25 or the table lookups below throw; a non-numeric
		// part throws NumberFormatException.
		int X = Integer.parseInt(finished.substring(0, S));
		int Y = Integer.parseInt(finished.substring(S+1, I));
		int Z = Integer.parseInt(finished.substring(D+1, A));
		int V = Integer.parseInt(finished.substring(A+1, L));
		

		
		String keyZTeil = keyZahlen[X][Y];
		String keyBTeil = keyBuchstaben[Z][V];	
		
		// A three-character key like "A1A" gives 24 bits plus 8 zero bits on the right; a
		// five-character key like "Z676Z" gives 40 bits, of which XOR reads only the first 32, so
		// only its first four characters count.
		keyZTeil = bin32(keyZTeil);
		
		keyBTeil = bin32(keyBTeil);
		
		String xorKrypt1=XOR(xorR, keyZTeil);
		String xorKrypt2=XOR(xorL, keyBTeil);
		

		// The second half, XORed with keyBuchstaben, goes first before the final permutation.
		String textEnd=xorKrypt2+xorKrypt1;
		textEnd = Ausgangspermutation(textEnd);
		
		
		
		 String textR = binintext(textEnd);

		
		String textFinal = textL+textR;
		
		return textFinal;
	}	
	
	/**
	 * Cuts the bit string into 8-bit groups and turns each into one char; a tail shorter than 8
	 * bits is ignored, so 64 bits give at most 8 chars.
	 */
	private String binintext(String main){
		StringBuilder abc = new StringBuilder();

		int space = 8;
		int start = 0;
		int end = start+space;

		int len = main.length();

		while(end <= len){
		    abc.append(convert(main.substring(start,end)));
		    start = end;
		    end += space;
		}

		// the zero bytes that fill a block up to 128 bits are no text
		String finalString = abc.toString().replace("\0", "");
		return finalString;
		
	}
	 /**
	  * Reads the group as an unsigned binary number, 0 to 255 for 8 bits, and casts it to the char
	  * with that code.
	  */
	 private static char convert(String newString) {
		    return (char)Integer.parseInt(newString, 2);		
	 }
	

		
	 	/**
	 	 * Rebuilds both tables from scratch; all counters are locals, so every call writes the
	 	 * same values. keyZahlen fills row by row with Num1 running from 1 to 676 across the whole
	 	 * table.
	 	 */
	 	private void fillArray(){
	 		int h=65;
	 		int k=65;
	 		
	 		//numbers
	 		int Num1=1;
	 		
	 		//letters
	 		int A=65;
	 		int B=65;
	 		int C=76;
	 		int D=80;
	 		int E=84;
	 		
	 		for(int i=0; i<keyZahlen.length;i++){
	 			for(int g=0; g<(keyZahlen.length);g++){
	 				keyZahlen[i][g]=Character.toString((char)k)+Num1+Character.toString((char)h);
	 				Num1++;
	 				h++;
	 			}
	 			h=65;
	 			k++;
	 		}
	 		
	 		// A changes per row and B per column, reset each row; C, D and E advance on every
	 		// entry and wrap from 'Z' back to 'A' before use, e.g. at [0][15] C reaches 91 and is
	 		// reset to 'A'. Because a row has 26 entries, they return to 'L', 'P' and 'T' at each
	 		// row start, and A never passes 90.
	 		for(int g=0; g<(keyZahlen.length);g++){
	 			for(int n=0; n<(keyZahlen.length);n++){
	 				if(A>90){
	 					A=65;
	 				}
	 				if(B>90){
	 					B=65;
	 				}
	 				if(C>90){
	 					C=65;
	 				}
	 				if(D>90){
	 					D=65;
	 				}
	 				if(E>90){
	 					E=65;
	 				}
	 				
	 				keyBuchstaben[g][n]=Character.toString((char)A)+Character.toString((char)B)+Character.toString((char)C)+Character.toString((char)D)+Character.toString((char)E);
	 				B++;
	 				C++;
	 				D++;
	 				E++;
	 			}
	 			B=65;
	 			A++;
	 		}
	
	 	}	
	 	
	/**
	 * Eight hex digits fit in a long with room to spare; Long.toBinaryString drops leading zeros,
	 * which Expandieren32 puts back.
	 */
	private String HexToBinary32(String x){

        long y=Long.parseLong(x, 16);
      
        String bin=Long.toBinaryString(y);
 
        bin=Expandieren32(bin);
        
        return bin;
	}
	
	/**
	 * Writes each byte of h, taken in the platform's default charset, as 8 bits with the most
	 * significant bit first. Masking 128 and shifting left reads bit 7 each time, which also gives
	 * the right 8 bits for negative bytes. Example: "A" is 65, giving 01000001.
	 */
	private String bin32(String h) {
	    byte[] bytes = h.getBytes();
	    StringBuilder binary = new StringBuilder();
	    
	    for (byte b : bytes)
	    {
	        int val =b;
	        
	        for (int i = 0; i < 8; i++)
	        {
	            binary.append((val & 128) == 0 ? 0 : 1);
	            val <<= 1;
	        }
	    }
	    h=binary.toString();
	    h=Expand32(h);
	    return h;
	}
	
	/**
	 * Pads with zeros on the left, so the numeric value is kept; strings of 32 or more characters
	 * come back unchanged.
	 */
	private String Expandieren32(String x){
		if(x.length()<32){
			int dif = 32-x.length();
			for(int i=0; i<dif; i++){
				x="0"+x;
			}
			return x;
		}
		else
			return x;
	}
	
	/**
	 * Pads on the right, so key bytes keep their place and zero bytes follow; longer strings are
	 * not cut.
	 */
	private String Expand32(String x){
		if(x.length()<32){
			int dif = 32-x.length();
			for(int i=0; i<dif; i++){
				x=x+"0";
			}
		return x;
		}
		else
			return x;
	}
	
	
	/**
	 * Works on '0'/'1' characters: their codes 48 and 49 XOR to 0 or 1, which is appended as a
	 * digit. The length follows x, so y must be at least as long, and its extra characters are
	 * ignored.
	 */
	private String XOR(String x, String y){
		String z="";
		for(int i=0; i<x.length();i++){
			int a = x.charAt(i);
			
			int b = y.charAt(i);
			
			int c = a^b;
			z=z+c;
		}
		
		return z;
	}
	
	/**
	 * Takes exactly 64 bits; the leading space makes the table positions 1-based. Output position
	 * 1 takes input bit 58, position 9 takes bit 60, and so on in eight groups of eight.
	 */
	private String Eingangspermutation(String x){
		String y = " "+x;
        
        String Pattern1 =
                Character.toString(y.charAt(58))+
                Character.toString(y.charAt(50))+
                Character.toString(y.charAt(42))+
                Character.toString(y.charAt(34))+
                Character.toString(y.charAt(26))+
                Character.toString(y.charAt(18))+
                Character.toString(y.charAt(10))+
                Character.toString(y.charAt(2));
        
        String Pattern2 =
                Character.toString(y.charAt(60))+
                Character.toString(y.charAt(52))+
                Character.toString(y.charAt(44))+
                Character.toString(y.charAt(36))+
                Character.toString(y.charAt(28))+
                Character.toString(y.charAt(20))+
                Character.toString(y.charAt(12))+
                Character.toString(y.charAt(4));
        
        String Pattern3 =
                Character.toString(y.charAt(62))+
                Character.toString(y.charAt(54))+
                Character.toString(y.charAt(46))+
                Character.toString(y.charAt(38))+
                Character.toString(y.charAt(30))+
                Character.toString(y.charAt(22))+
                Character.toString(y.charAt(14))+
                Character.toString(y.charAt(6));
        
        
        String Pattern4 =
                Character.toString(y.charAt(64))+
                Character.toString(y.charAt(56))+
                Character.toString(y.charAt(48))+
                Character.toString(y.charAt(40))+
                Character.toString(y.charAt(32))+
                Character.toString(y.charAt(24))+
                Character.toString(y.charAt(16))+
                Character.toString(y.charAt(8));
        
        String Pattern5 =
                Character.toString(y.charAt(57))+
                Character.toString(y.charAt(49))+
                Character.toString(y.charAt(41))+
                Character.toString(y.charAt(33))+
                Character.toString(y.charAt(25))+
                Character.toString(y.charAt(17))+
                Character.toString(y.charAt(9))+
                Character.toString(y.charAt(1));

        
        String Pattern6 =
                Character.toString(y.charAt(59))+
                Character.toString(y.charAt(51))+
                Character.toString(y.charAt(43))+
                Character.toString(y.charAt(35))+
                Character.toString(y.charAt(27))+
                Character.toString(y.charAt(19))+
                Character.toString(y.charAt(11))+
                Character.toString(y.charAt(3));

        String Pattern7 =
                Character.toString(y.charAt(61))+
                Character.toString(y.charAt(53))+
                Character.toString(y.charAt(45))+
                Character.toString(y.charAt(37))+
                Character.toString(y.charAt(29))+
                Character.toString(y.charAt(21))+
                Character.toString(y.charAt(13))+
                Character.toString(y.charAt(5));
              
        String Pattern8 =
                Character.toString(y.charAt(63))+
                Character.toString(y.charAt(55))+
                Character.toString(y.charAt(47))+
                Character.toString(y.charAt(39))+
                Character.toString(y.charAt(31))+
                Character.toString(y.charAt(23))+
                Character.toString(y.charAt(15))+
                Character.toString(y.charAt(7));
        
        String encrypted = Pattern1+Pattern2+Pattern3+Pattern4+Pattern5+Pattern6+Pattern7+Pattern8;
        
        return encrypted;
	}
	
	/**
	 * 32-bit permutation with 1-based positions; groups 1 and 3 take the odd bits and groups 2 and
	 * 4 the even bits, each of the 32 exactly once.
	 */
	private String Mittelspermutation(String x){
		String y = " "+x;
        String Pattern1 =
                Character.toString(y.charAt(21))+
                Character.toString(y.charAt(13))+
                Character.toString(y.charAt(29))+
                Character.toString(y.charAt(9))+
                Character.toString(y.charAt(25))+
                Character.toString(y.charAt(1))+
                Character.toString(y.charAt(17))+
                Character.toString(y.charAt(5));
                
        String Pattern2 =
                Character.toString(y.charAt(14))+
                Character.toString(y.charAt(30))+
                Character.toString(y.charAt(10))+
                Character.toString(y.charAt(26))+
                Character.toString(y.charAt(2))+
                Character.toString(y.charAt(18))+
                Character.toString(y.charAt(6))+
                Character.toString(y.charAt(22));
        
        String Pattern3 =
                Character.toString(y.charAt(31))+
                Character.toString(y.charAt(11))+
                Character.toString(y.charAt(27))+
                Character.toString(y.charAt(3))+
                Character.toString(y.charAt(19))+
                Character.toString(y.charAt(7))+
                Character.toString(y.charAt(23))+
                Character.toString(y.charAt(15));
        
        
        String Pattern4 =
                Character.toString(y.charAt(12))+
                Character.toString(y.charAt(28))+
                Character.toString(y.charAt(4))+
                Character.toString(y.charAt(20))+
                Character.toString(y.charAt(8))+
                Character.toString(y.charAt(24))+
                Character.toString(y.charAt(16))+
                Character.toString(y.charAt(32));
        
        String encrypted = Pattern1+Pattern2+Pattern3+Pattern4;
        
        return encrypted;
	}
	
	/**
	 * 64-bit permutation, 1-based; each group of eight reads the same bit position from every
	 * input byte, starting with bits 40 and 8.
	 */
	private String Ausgangspermutation(String x){
		String y = " "+x;
		
		String Pattern1 =
				Character.toString(y.charAt(40))+
				Character.toString(y.charAt(8))+
				Character.toString(y.charAt(48))+
				Character.toString(y.charAt(16))+
				Character.toString(y.charAt(56))+
				Character.toString(y.charAt(24))+
				Character.toString(y.charAt(64))+
				Character.toString(y.charAt(32));
		
		String Pattern2 =
				Character.toString(y.charAt(39))+
				Character.toString(y.charAt(7))+
				Character.toString(y.charAt(47))+
				Character.toString(y.charAt(15))+
				Character.toString(y.charAt(55))+
				Character.toString(y.charAt(23))+
				Character.toString(y.charAt(63))+
				Character.toString(y.charAt(31));
		
		String Pattern3 =
				Character.toString(y.charAt(38))+
				Character.toString(y.charAt(6))+
				Character.toString(y.charAt(46))+
				Character.toString(y.charAt(14))+
				Character.toString(y.charAt(54))+
				Character.toString(y.charAt(22))+
				Character.toString(y.charAt(62))+
				Character.toString(y.charAt(30));
		
		String Pattern4 =
				Character.toString(y.charAt(37))+
				Character.toString(y.charAt(5))+
				Character.toString(y.charAt(45))+
				Character.toString(y.charAt(13))+
				Character.toString(y.charAt(53))+
				Character.toString(y.charAt(21))+
				Character.toString(y.charAt(61))+
				Character.toString(y.charAt(29));
		
		String Pattern5 =
				Character.toString(y.charAt(36))+
				Character.toString(y.charAt(4))+
				Character.toString(y.charAt(44))+
				Character.toString(y.charAt(12))+
				Character.toString(y.charAt(52))+
				Character.toString(y.charAt(20))+
				Character.toString(y.charAt(60))+
				Character.toString(y.charAt(28));
		
		String Pattern6 =
				Character.toString(y.charAt(35))+
				Character.toString(y.charAt(3))+
				Character.toString(y.charAt(43))+
				Character.toString(y.charAt(11))+
				Character.toString(y.charAt(51))+
				Character.toString(y.charAt(19))+
				Character.toString(y.charAt(59))+
				Character.toString(y.charAt(27));
		
		String Pattern7 =
				Character.toString(y.charAt(34))+
				Character.toString(y.charAt(2))+
				Character.toString(y.charAt(42))+
				Character.toString(y.charAt(10))+
				Character.toString(y.charAt(50))+
				Character.toString(y.charAt(18))+
				Character.toString(y.charAt(58))+
				Character.toString(y.charAt(26));
		
		String Pattern8 =
				Character.toString(y.charAt(33))+
				Character.toString(y.charAt(1))+
				Character.toString(y.charAt(41))+
				Character.toString(y.charAt(9))+
				Character.toString(y.charAt(49))+
				Character.toString(y.charAt(17))+
				Character.toString(y.charAt(57))+
				Character.toString(y.charAt(25));		
		
		String encrypted = Pattern1+Pattern2+Pattern3+Pattern4+Pattern5+Pattern6+Pattern7+Pattern8;
	
		return encrypted;
	
	}
}
