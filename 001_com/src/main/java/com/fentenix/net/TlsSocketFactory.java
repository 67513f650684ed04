/*
 * Opens a plain TCP connection and then layers the platform's default TLS over it with host name
 * checking, so httpclient can use it for https routes.
 */
package com.fentenix.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

// https sockets from the platform's TLS; httpclient's SSLConnectionSocketFactory needs
// org.apache.http.conn.ssl classes that the Android platform holds in older forms
final class TlsSocketFactory implements ConnectionSocketFactory {

	@Override
	public Socket createSocket(HttpContext context) {
		// An unconnected plain socket; TLS is added only once connectSocket has reached the host.
		return new Socket();
	}

	@Override
	public Socket connectSocket(int timeout, Socket sock, HttpHost host, InetSocketAddress remote,
			InetSocketAddress local, HttpContext context) throws IOException {
		if (local != null)
			sock.bind(local);
		sock.connect(remote, timeout);
		// With autoClose true, closing the TLS socket also closes the plain socket beneath it.
		SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(sock, host.getHostName(), remote.getPort(), true);
		SSLParameters params = ssl.getSSLParameters();
		// The HTTPS endpoint algorithm makes the handshake fail unless the certificate matches the
		// host name.
		params.setEndpointIdentificationAlgorithm("HTTPS");
		ssl.setSSLParameters(params);
		// Handshaking now makes certificate or name errors throw from connectSocket rather than
		// from the first read or write.
		ssl.startHandshake();
		return ssl;
	}
}
