/*
 * Keeps a sender login and the message parts given through the setters, and send() builds a new
 * SMTP session from those properties, adds one TO recipient per address and sends with the stored
 * login. The sender and recipient list must be set before send(), because the address constructor
 * and the loop read them directly.
 */
package com.welrelia.mobimoveutils.entity;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * A plain text e-mail sent by SMTP with the sender's login. The server is read from the System
 * properties mobimove.smtp.host (default smtp.gmail.com), mobimove.smtp.port (default 465) and
 * mobimove.smtp.ssl (default true) when send() runs.
 */
public class Mail {

    private String user;
    private String password;
    private String[] to;
    private String from;
    private String subject;
    private String body;

    public Mail(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void send() throws Exception {
        Properties props = new Properties();
        props.put("mail.smtp.host", System.getProperty("mobimove.smtp.host", "smtp.gmail.com"));
        props.put("mail.smtp.port", System.getProperty("mobimove.smtp.port", "465"));
        // With SSL on, the connection is encrypted from the first byte, which is what the default
        // port expects.
        props.put("mail.smtp.ssl.enable", System.getProperty("mobimove.smtp.ssl", "true"));
        props.put("mail.smtp.auth", "true");

        // Session.getInstance makes a new session on each call, so the properties read above apply
        // to this send only.
        MimeMessage message = new MimeMessage(Session.getInstance(props));
        message.setFrom(new InternetAddress(from));
        for (String recipient : to) {
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
        }
        message.setSubject(subject);
        message.setText(body);

        // Transport.send connects with the user and password, sends and closes; any failure, such
        // as a rejected login or address, reaches the caller as an exception thrown from send().
        Transport.send(message, user, password);
    }

    public void setTo(String[] to) {
        this.to = to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
