/*
 * Carries a chat message's text and hash. The longer constructor also sets link and message_type,
 * which the shorter one leaves null.
 */
package tech.bravotec.vidya.models;

public class MessageSocket {
    public String text, hash, link, message_type;

    public MessageSocket(String text, String hash) {
        this.text = text;
        this.hash = hash;
    }
    public MessageSocket(String text, String hash, String link,String message_type){
        this.text=text;
        this.hash=hash;
        this.link=link;
        this.message_type=message_type;
    }


}
