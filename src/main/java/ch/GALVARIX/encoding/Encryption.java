package ch.GALVARIX.encoding;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Random;

public class Encryption {
    /*Variablen*/

    String[][] keyZahlen = new String[26][26]; //Schlüssel für die Zahlen Struktur
    String[][] keyBuchstaben = new String[26][26]; //Schlüssel für die Buchstaben Struktur

    //Konstruktor Methode

    public Encryption(){

    }

    /** Name: encrypt
     * Eingabewerte: Context ctx => aktueller Kontext
     * String input => Text welcher verschlüsselt werden soll
     * String anzLetters => Anzahl Buchstaben welche pro Block verschlüsselt werden sollen
     * Ausgabewert: Text welche in Blöcken verschlüsselt wurde
     */
    public String encrypt(Context ctx, String input, String anzLetters){

        int count = Integer.parseInt(anzLetters);
        int start = 0;
        int ende = 0;
        String output;
        int anz, chk;
        int anzlength = input.length();
        anz = anzlength /count;
        output = "";
        String st;

        if(anz != 0) {
            for (int i = 0; i < anz; i++) {

                if (i == 0) {
                    start = 0;
                    ende = count;
                }
                st = input.substring(start, ende);

                output += GALVARIX(st);

                if (anz - 1 != i) {
                    start += count;
                    ende += count;
                }
            }

            chk = anzlength - ende;
            if (chk == 0) {

            } else {
                st = input.substring(ende, anzlength);
                output += GALVARIX(st);

            }

            return output;
        }

        output += GALVARIX(input);

        return output;
    }

    /** Name: GALVARIX
     * Eingabewerte: String text => Text welcher verschlüsselt werden soll
     * Ausgabewert: verschlüsselter Block
     */
    private String GALVARIX(String text){
        fillArray();

        String textbin = binary128(text);
        String textL = textbin.substring(0, 64);
        String textR = textbin.substring(64, 128);

        String textbinL = Eingangspermutation(textL);
        String textbinR = Eingangspermutation(textR);

        //Vorbereitung für L1 und R1
        //32 Bit
        String L1 = textbinL.substring(0, 32);
        String R1 = textbinL.substring(32, 64);

        String XORL = R1+L1;

        XORL = Ausgangspermutation(XORL);

        String L0L = XORL.substring(0,32);
        String R0R = XORL.substring(32,64);

        L0L = Mittelspermutation(L0L);
        R0R = Mittelspermutation(R0R);

        String finished1 = HEXA(L0L)+HEXA(R0R);

        //Vorbereitung für L0 und R0
        //32 Bit
        String L0 = textbinR.substring(0, 32);
        String R0 = textbinR.substring(32, 64);

        String keyZ, keyB;
        Random rdm = new SecureRandom();

        int r1 = rdm.nextInt(26), r2 = rdm.nextInt(26), l1 = rdm.nextInt(26), l2 = rdm.nextInt(26);

        keyZ = keyZahlen[r1][r2];
        keyB = keyBuchstaben[l1][l2];

        String binR = binary32(keyZ);
        String binL = binary32(keyB);

        String xorR = XOR(R0, binR);
        String xorL = XOR(L0, binL);
        String XOR = xorR + xorL;

        String finalpermutiert = Ausgangspermutation(XOR);

        String L1L = finalpermutiert.substring(0, 32);
        String R1R = finalpermutiert.substring(32, 64);

        L1L = Mittelspermutation(L1L);
        R1R = Mittelspermutation(R1R);

        String HexL = HEXA(L1L);
        String HexR = HEXA(R1R);

        String finished2 = HexL + HexR;

        String end = r1 + "S" + r2 + "I" + finished1 + "F" + finished2 + "D" + l1 + "A" + l2 + "L";

        return end;
    }

    /** Name: fillArray
     * Eingabewerte: -
     * Ausgabewert: -
     * Aufgabe: Erstellt alle Schlüssel und Speichert diese in ein für das Program anzusprechendes Array
     */
    private void fillArray(){
        //Erstelle Kombinationen der Zahlen an und dem durch den Buchstaben sich ergebenen Wert
        int a, b, c, d, e, zahl;
        a = 'A';
        b = 'A';

        c = 'L';
        d = 'P';
        e = 'T';

        char di1, di2, di3, di4, buch;

        zahl = 1;
        for(int z = 0; z <26; z++){
            for (int i = 0; i < 26; i++) {
                di1 = (char)a;
                di2 = (char)b;
                keyZahlen[z][i] = di1+""+zahl+di2;
                zahl++;
                b++;
            }
            b = 65;
            a++;
        }

        a = 'A';
        b = 'A';

        for(int x = 0; x <26; x++){

            for (int y = 0; y < 26; y++) {
                if(a > 90){
                    a = 65;
                }
                if(b > 90){
                    b = 65;
                }
                if(c > 90){
                    c = 65;
                }
                if(d > 90){
                    d = 65;
                }
                if(e > 90){
                    e = 65;
                }
                di1 = (char)a;
                di2 = (char)b;
                buch = (char)(c);
                di3 = (char)(d);
                di4 = (char)(e);
                keyBuchstaben[x][y] = di1+""+di2+buch+di3+di4;
                b++;
                c++;
                d++;
                e++;
            }
            b = 65;
            a++;
        }
    }

    /** Name: binary128
     * Eingabewerte: String text => Klartext
     * Ausgabewert: String binary => Binärer Wert als String
     * Aufgabe: Wandelt den String in einen Binärstring von mindestens 128 Stellen um
     */
    private String binary128(String text){
        byte[] chr = text.getBytes(StandardCharsets.ISO_8859_1); // ein Byte pro Zeichen, wie Decryption es liest
        int f;
        StringBuilder binary = new StringBuilder();

        for (byte b : chr) {
            f = b;

            for (int i = 0; i < 8; i++)   {
                binary.append((f & 128) == 0 ? 0 : 1);
                f <<= 1;
            }
        }
        String fin = binary.toString();

        fin = Expandieren128(fin);

        return fin;
    }

    /** Name: binary32
     * Eingabewerte: String text => Schlüssel
     * Ausgabewert: String binary => Binärer Wert als String
     * Aufgabe: Wandelt den String in einen Binärstring von mindestens 32 Stellen um
     */
    private String binary32(String text){
        byte[] chr = text.getBytes();
        int f;
        StringBuilder binary = new StringBuilder();

        for (byte b : chr) {
            f = b;

            for (int i = 0; i < 8; i++)   {
                binary.append((f & 128) == 0 ? 0 : 1);
                f <<= 1;
            }
        }
        String fin = binary.toString();

        fin = Expandieren32(fin);

        return fin;
    }

    /** Name: Expandieren128
     * Eingabewerte: String binary => Binärer Wert
     * Ausgabewert: String binary => Binärer Wert zusätzlichen Bit
     * Aufgabe: Expandiert den String auf die Stellenlänge 128
     */
    private String Expandieren128(String binary){
        String bin = binary;
        int dif;

        if(bin.length()< 128){
            dif = 128 - bin.length();

            for(int i = 0; i<dif; i++){
                bin += "0";
            }

        }
        return bin;
    }

    /** Name: Expandieren32
     * Eingabewerte: String binary => Binärer Wert
     * Ausgabewert: String binary => Binärer Wert zusätzlichen Bit
     * Aufgabe: Expandiert den String auf die Stellenlänge 32
     */
    private String Expandieren32(String binary){
        String bin = binary;
        int dif;

        if(bin.length()< 32){
            dif = 32 - bin.length();

            for(int i = 0; i<dif; i++){
                bin += "0";
            }

        }
        return bin;
    }

    /** Name: HEXA
     * Eingabewerte: String binary => Binärer Wert für L oder R
     * Ausgabewert: String hex  => Hexadezimale Ausgabe
     * Aufgabe: Wandelt den Binärstring in einen achtstelligen Hexadezimalstring um
     */
    private String HEXA(String binary) {
        long lon;
        String hex;
        int dif;

        lon = Long.parseLong(binary, 2);
        hex = Long.toHexString(lon);

        if(hex.length() < 8){
            dif = 8 - hex.length();
            for (int i = 0; i < dif; i++){
                hex = "0"+ hex;
            }
            return hex;
        }

        return hex;
    }

    /** Name: XOR
     * Eingabewerte: String binary => Binärer Wert
     *               String keybinary => Binärer Wert des Schlüssels
     * Ausgabewert: String xor => Binärer Wert eines Teils der Verschlüsselung
     * Aufgabe: Führt einen XOR rechnung zum mixen des Klartext mit dem Schlüssel
     */
    private String XOR(String binary, String keybinary){
        String xor ="";
        int a, b, result;

        for(int i =0; i< binary.length(); i++){
            a = binary.charAt(i);
            b = keybinary.charAt(i);

            result = a ^ b;
            xor += result;
        }

        return xor;
    }

    /** Name: Eingangspermutation
     * Eingabewerte: String binary => Binärer Wert
     * Ausgabewert: String binary64 => Binärer Wert Permutiert
     * Aufgabe: Permutation des Klartext vor Beginn DES
     */
    private String Eingangspermutation(String verschluesselt){
        verschluesselt = " "+verschluesselt;
        //Anfang Permutation DES
        String bit1 = verschluesselt.charAt(58) +""+verschluesselt.charAt(50)+""+verschluesselt.charAt(42)+""+verschluesselt.charAt(34)+verschluesselt.charAt(26)+verschluesselt.charAt(18)+verschluesselt.charAt(10)+""+verschluesselt.charAt(2);
        String bit2 = verschluesselt.charAt(60) +""+ verschluesselt.charAt(52)+""+verschluesselt.charAt(44)+""+verschluesselt.charAt(36)+verschluesselt.charAt(28)+verschluesselt.charAt(20)+verschluesselt.charAt(12)+""+verschluesselt.charAt(4);
        String bit3 = verschluesselt.charAt(62) +""+ verschluesselt.charAt(54)+""+verschluesselt.charAt(46)+""+verschluesselt.charAt(38)+verschluesselt.charAt(30)+verschluesselt.charAt(22)+verschluesselt.charAt(14)+""+verschluesselt.charAt(6);
        String bit4 = verschluesselt.charAt(64) +""+ verschluesselt.charAt(56)+""+verschluesselt.charAt(48)+""+verschluesselt.charAt(40)+verschluesselt.charAt(32)+verschluesselt.charAt(24)+verschluesselt.charAt(16)+""+verschluesselt.charAt(8);
        String bit5 = verschluesselt.charAt(57) +""+ verschluesselt.charAt(49)+""+verschluesselt.charAt(41)+""+verschluesselt.charAt(33)+verschluesselt.charAt(25)+verschluesselt.charAt(17)+verschluesselt.charAt(9)+""+verschluesselt.charAt(1);
        String bit6 = verschluesselt.charAt(59) +""+ verschluesselt.charAt(51)+""+verschluesselt.charAt(43)+""+verschluesselt.charAt(35)+verschluesselt.charAt(27)+verschluesselt.charAt(19)+verschluesselt.charAt(11)+""+verschluesselt.charAt(3);
        String bit7 = verschluesselt.charAt(61) +""+ verschluesselt.charAt(53)+""+verschluesselt.charAt(45)+""+verschluesselt.charAt(37)+verschluesselt.charAt(29)+verschluesselt.charAt(21)+verschluesselt.charAt(13)+""+verschluesselt.charAt(5);
        String bit8 = verschluesselt.charAt(63) +""+ verschluesselt.charAt(55)+""+verschluesselt.charAt(47)+""+verschluesselt.charAt(39)+verschluesselt.charAt(31)+verschluesselt.charAt(23)+verschluesselt.charAt(15)+""+verschluesselt.charAt(7);

        verschluesselt = bit1 + bit2 + bit3 + bit4 + bit5 + bit6 + bit7 + bit8;

        //Ende Permutation

        return verschluesselt;
    }

    /** Name: Ausgangspermutation
     * Eingabewerte: String binary => Binärer Wert
     * Ausgabewert: String binary64 => Binärer Wert permutiert
     * Aufgabe: Schlusspermutation nach DES
     */
    private String Ausgangspermutation(String verschluesselt){
        verschluesselt = " "+verschluesselt;
        //Anfang Permutation DES
        //Permutation nötig für 64bit DES
        String bit1 = verschluesselt.charAt(40)+ ""+verschluesselt.charAt(8)+""+verschluesselt.charAt(48)+""+verschluesselt.charAt(16)+""+verschluesselt.charAt(56)+verschluesselt.charAt(24)+verschluesselt.charAt(64)+""+verschluesselt.charAt(32);
        String bit2 = verschluesselt.charAt(39)+ ""+verschluesselt.charAt(7)+""+verschluesselt.charAt(47)+""+verschluesselt.charAt(15)+""+verschluesselt.charAt(55)+verschluesselt.charAt(23)+verschluesselt.charAt(63)+""+verschluesselt.charAt(31);
        String bit3 = verschluesselt.charAt(38)+ ""+verschluesselt.charAt(6)+""+verschluesselt.charAt(46)+""+verschluesselt.charAt(14)+""+verschluesselt.charAt(54)+verschluesselt.charAt(22)+verschluesselt.charAt(62)+""+verschluesselt.charAt(30);
        String bit4 = verschluesselt.charAt(37)+ ""+verschluesselt.charAt(5)+""+verschluesselt.charAt(45)+""+verschluesselt.charAt(13)+""+verschluesselt.charAt(53)+verschluesselt.charAt(21)+verschluesselt.charAt(61)+""+verschluesselt.charAt(29);
        String bit5 = verschluesselt.charAt(36)+ ""+verschluesselt.charAt(4)+""+verschluesselt.charAt(44)+""+verschluesselt.charAt(12)+""+verschluesselt.charAt(52)+verschluesselt.charAt(20)+verschluesselt.charAt(60)+""+verschluesselt.charAt(28);
        String bit6 = verschluesselt.charAt(35)+ ""+verschluesselt.charAt(3)+""+verschluesselt.charAt(43)+""+verschluesselt.charAt(11)+""+verschluesselt.charAt(51)+verschluesselt.charAt(19)+verschluesselt.charAt(59)+""+verschluesselt.charAt(27);
        String bit7 = verschluesselt.charAt(34)+ ""+verschluesselt.charAt(2)+""+verschluesselt.charAt(42)+""+verschluesselt.charAt(10)+""+verschluesselt.charAt(50)+verschluesselt.charAt(18)+verschluesselt.charAt(58)+""+verschluesselt.charAt(26);
        String bit8 = verschluesselt.charAt(33)+ ""+verschluesselt.charAt(1)+""+verschluesselt.charAt(41)+""+verschluesselt.charAt(9)+""+verschluesselt.charAt(49)+verschluesselt.charAt(17)+verschluesselt.charAt(57)+""+verschluesselt.charAt(25);

        verschluesselt = bit1 + bit2 + bit3 + bit4 + bit5 + bit6 + bit7 + bit8;

        //Ende Permutation

        return verschluesselt;
    }

    /** Name: Mittelspermutation
     * Eingabewerte: String binary => Binärer Wert mit 32 Stellen
     * Ausgabewert: Binärer Wert permutiert
     */
    private String Mittelspermutation(String verschluesselt){
        verschluesselt = " "+verschluesselt;
        //Anfang Permutation
        String bit1 = verschluesselt.charAt(6)+ ""+verschluesselt.charAt(13)+""+verschluesselt.charAt(20)+""+verschluesselt.charAt(27)+""+verschluesselt.charAt(8)+""+verschluesselt.charAt(15)+""+verschluesselt.charAt(22)+""+verschluesselt.charAt(29);
        String bit2 = verschluesselt.charAt(4)+ ""+verschluesselt.charAt(11)+""+verschluesselt.charAt(18)+""+verschluesselt.charAt(25)+""+verschluesselt.charAt(2)+""+verschluesselt.charAt(9)+""+verschluesselt.charAt(24)+""+verschluesselt.charAt(31);
        String bit3 = verschluesselt.charAt(7)+ ""+verschluesselt.charAt(14)+""+verschluesselt.charAt(21)+""+verschluesselt.charAt(28)+""+verschluesselt.charAt(1)+""+verschluesselt.charAt(16)+""+verschluesselt.charAt(23)+""+verschluesselt.charAt(30);
        String bit4 = verschluesselt.charAt(5)+ ""+verschluesselt.charAt(12)+""+verschluesselt.charAt(19)+""+verschluesselt.charAt(26)+""+verschluesselt.charAt(3)+""+verschluesselt.charAt(10)+""+verschluesselt.charAt(17)+""+verschluesselt.charAt(32);

        verschluesselt = bit1 + bit2 + bit3 + bit4;

        //Ende Permutation

        return verschluesselt;
    }
}
