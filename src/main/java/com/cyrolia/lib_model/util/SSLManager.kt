/*
 * Builds a TLS socket factory from two BKS keystores bundled as app assets: one holds the client's
 * private key and one holds the trusted certificates. Both stores are loaded first. A key manager
 * and a trust manager are then set up from them and combined in one SSLContext, whose socket
 * factory is returned. Any failure is logged and gives null, so callers must handle a missing
 * factory.
 */
package com.cyrolia.lib_model.util

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import java.security.KeyStore

object SSLManager {
    /** 密钥库私钥库密码  */
    private const val LOCALT_BKS_PASSWORD = "BKS_PASSWORD_PLACEHOLDER"

    /** 私钥库  */
    private const val LOCAL_PRI_KEY = "local.bks"

    /** 公钥库  */
    private const val TRUSTSTORE_PUB_KEY = "truststore.bks"

    /** 公钥库密码  */
    private const val TRUSTSTORE_BKS_PASSWORD = "BKS_PASSWORD_PLACEHOLDER"
    /**
     * Serves as the algorithm name for both the key manager factory and the trust manager factory.
     */
    private const val CERTIFICATE_FORMAT = "X509"
    /** 密钥库类型  */
    /**
     * * PKCS12格式（后缀为.P12或者.PFX）
     * JKS格式（后缀名为.KEYSTORE或.JKS）
     * BKS格式（与JKS格式类似）
     */
    private const val KEYSTORE_TYPE = "BKS"
    private const val PROTOCOL_TYPE = "TLS"
    /**
     * @param mContex 上下文对象
     * @return SSLSocketFactory  实例化后返回
     */
    fun getSSLCertifcation(mContex: Context): SSLSocketFactory? {
        // Stays null unless every step succeeds, so null is what the method returns on failure.
        var sslFactory: SSLSocketFactory? =
            null
        try {
            // 获取KeyStore实例
            val privateKeyStore =
                KeyStore.getInstance(KEYSTORE_TYPE)
            val trustStore =
                KeyStore.getInstance(KEYSTORE_TYPE)
            //获取输入流，这里通常保存在assets目录下，需要自己配置资源文件
            val privateInputStream =
                mContex.assets.open(LOCAL_PRI_KEY)
            // The nested use blocks close both asset streams once the keystores are read, even
            // when loading throws.
            privateInputStream.use {
            val truststoreInputStream =
                mContex.assets.open(TRUSTSTORE_PUB_KEY)
            truststoreInputStream.use {
            //存取密钥库中的私钥
            val tMPrivatePWD = LOCALT_BKS_PASSWORD.toCharArray()
            privateKeyStore.load(privateInputStream, tMPrivatePWD)
            //存取公钥
            val tMpubPWD = TRUSTSTORE_BKS_PASSWORD.toCharArray()
            trustStore.load(truststoreInputStream, tMpubPWD)
            privateInputStream.close()
            truststoreInputStream.close()
            }
            }
            //获取实例
            val sslContext =
                SSLContext.getInstance(PROTOCOL_TYPE)
            //获取信任证书的实例
            val trustFactory =
                TrustManagerFactory.getInstance(CERTIFICATE_FORMAT)
            //获取密钥库的实例
            val keyManagerFactory =
                KeyManagerFactory.getInstance(CERTIFICATE_FORMAT)
            //信任证书初始化
            trustFactory.init(trustStore)
            //密钥库初始化
            val tPrivatePWD = LOCALT_BKS_PASSWORD.toCharArray()
            // Keys are recovered with the same password that was used to load the private
            // keystore.
            keyManagerFactory.init(privateKeyStore, tPrivatePWD)
            //初始化SSLcontext
            sslContext.init(
                keyManagerFactory.keyManagers,
                trustFactory.trustManagers,
                null
            )
            //实例化sslFactory
            sslFactory = sslContext.socketFactory
        } catch (e: Exception) {
            // Exceptions from opening assets, loading keystores or setting up the context all end
            // here, and the method returns null.
            LogUtils.d("exception :$e")
        }
        return sslFactory
    }
}
