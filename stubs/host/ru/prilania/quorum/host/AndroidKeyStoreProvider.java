/*
 * Host-side stand-in for the device's "AndroidKeyStore" security provider, which neither the JDK nor
 * Robolectric has. It keeps keys in memory (per class loader, i.e. per Robolectric sandbox) and
 * offers what CryptoUtils asks of the platform: KeyStore.AndroidKeyStore and KeyPairGenerator.RSA
 * driven by android.security.keystore.KeyGenParameterSpec. The keys are real JDK RSA keys, so the
 * JDK's own RSA Cipher works with them. Tests and the start command call install(), as the
 * platform installs its provider at process start.
 */
package ru.prilania.quorum.host;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";

    /** What the key store holds, by alias. */
    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    private static final class Entry {
        final Key key;
        final Certificate[] chain;
        final Date created = new Date();

        Entry(Key key, Certificate[] chain) {
            this.key = key;
            this.chain = chain;
        }
    }

    public AndroidKeyStoreProvider() {
        super(NAME, 1.0, "In-memory stand-in for the Android key store");
        putService(new SpiService(this, "KeyStore", NAME));
        putService(new SpiService(this, "KeyPairGenerator", "RSA"));
    }

    /**
     * Adds the provider once. One left by another class loader (another Robolectric sandbox) is
     * replaced, since it would not know this loader's KeyGenParameterSpec.
     */
    public static synchronized void install() {
        Provider present = Security.getProvider(NAME);
        if (present != null && present.getClass() == AndroidKeyStoreProvider.class) {
            return;
        }
        if (present != null) {
            Security.removeProvider(NAME);
        }
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    private static final class SpiService extends Service {
        SpiService(Provider provider, String type, String algorithm) {
            super(provider, type, algorithm, type + "Spi." + algorithm, null, null);
        }

        @Override
        public Object newInstance(Object constructorParameter) {
            return "KeyStore".equals(getType()) ? new KeyStoreImpl() : new RsaGenerator();
        }
    }

    /** The key store view over ENTRIES. */
    static final class KeyStoreImpl extends KeyStoreSpi {

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // As on a device: nothing to read, the store lives in the "hardware".
            if (stream != null) {
                throw new IllegalArgumentException("InputStream not supported");
            }
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("Can not serialize AndroidKeyStore to OutputStream");
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry e = ENTRIES.get(alias);
            // The JDK private key itself is returned, so its encoding can be read; on a device the
            // store returns a key object that never exports its private material, and its
            // getEncoded gives null.
            return e == null ? null : e.key;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null || e.chain == null ? null : e.chain.clone();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null || e.chain == null || e.chain.length == 0 ? null : e.chain[0];
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null ? null : new Date(e.created.getTime());
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
                throws KeyStoreException {
            if (key instanceof PrivateKey && (chain == null || chain.length == 0)) {
                throw new KeyStoreException("A private key needs its certificate chain");
            }
            ENTRIES.put(alias, new Entry(key, chain == null ? null : chain.clone()));
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Encoded keys can't be imported into AndroidKeyStore");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            if (engineIsKeyEntry(alias)) {
                throw new KeyStoreException("Alias " + alias + " holds a key");
            }
            ENTRIES.put(alias, new Entry(null, new Certificate[]{cert}));
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            Entry e = ENTRIES.get(alias);
            return e != null && e.key != null;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            Entry e = ENTRIES.get(alias);
            return e != null && e.key == null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Entry> e : ENTRIES.entrySet()) {
                Certificate[] chain = e.getValue().chain;
                if (chain != null && chain.length > 0 && chain[0].equals(cert)) {
                    return e.getKey();
                }
            }
            return null;
        }
    }

    /** RSA pairs made by the JDK and kept under the spec's alias. */
    static final class RsaGenerator extends KeyPairGeneratorSpi {
        private String alias;
        private int keySize = 2048;
        private java.math.BigInteger exponent = RSAKeyGenParameterSpec.F4;
        private SecureRandom random;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new IllegalArgumentException(
                    "AndroidKeyStore key pairs need a KeyGenParameterSpec, not just a key size");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("Expected KeyGenParameterSpec, got " + params);
            }
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            if (spec.getKeystoreAlias() == null || spec.getKeystoreAlias().isEmpty()) {
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec has no alias");
            }
            // Only the alias, key size and RSA parameters of the spec are read here; purposes,
            // paddings, digests and user-authentication settings are ignored, so these keys work
            // for any operation, while a device's key store refuses operations the spec did not
            // allow.
            alias = spec.getKeystoreAlias();
            keySize = spec.getKeySize() > 0 ? spec.getKeySize() : 2048;
            if (spec.getAlgorithmParameterSpec() instanceof RSAKeyGenParameterSpec) {
                RSAKeyGenParameterSpec rsa = (RSAKeyGenParameterSpec) spec.getAlgorithmParameterSpec();
                keySize = rsa.getKeysize();
                exponent = rsa.getPublicExponent();
            }
            this.random = random;
        }

        @Override
        public KeyPair generateKeyPair() {
            if (alias == null) {
                throw new IllegalStateException("Not initialized with a KeyGenParameterSpec");
            }
            try {
                KeyPairGenerator jdk = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                jdk.initialize(new RSAKeyGenParameterSpec(keySize, exponent),
                        random != null ? random : new SecureRandom());
                KeyPair pair = jdk.generateKeyPair();
                ENTRIES.put(alias, new Entry(pair.getPrivate(),
                        new Certificate[]{new SelfSignedCertificate(pair)}));
                return pair;
            } catch (NoSuchAlgorithmException | NoSuchProviderException
                     | InvalidAlgorithmParameterException e) {
                throw new IllegalStateException("JDK RSA key generation failed", e);
            }
        }
    }

    /**
     * The certificate a device makes for a generated pair, reduced to what callers read: the public
     * key, plus the key's encoding signed with its own private key so verify() checks something real.
     */
    static final class SelfSignedCertificate extends Certificate {
        private final PublicKey publicKey;
        private final byte[] signature;

        SelfSignedCertificate(KeyPair pair) {
            // The certificate type here is "AndroidKeyStore", not X.509; on a device a generated
            // pair gets an X509Certificate, so code that casts to X509Certificate or reads its
            // subject or validity dates works there but fails with this stub.
            super("AndroidKeyStore");
            this.publicKey = pair.getPublic();
            try {
                Signature s = Signature.getInstance("SHA256withRSA");
                s.initSign(pair.getPrivate());
                s.update(publicKey.getEncoded());
                this.signature = s.sign();
            } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public byte[] getEncoded() {
            // This gives only the public key's encoding, whereas a device's certificate encodes a
            // full DER X.509 certificate.
            return publicKey.getEncoded();
        }

        @Override
        public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException,
                InvalidKeyException, SignatureException {
            verify(key, (String) null);
        }

        @Override
        public void verify(PublicKey key, String sigProvider) throws CertificateException,
                NoSuchAlgorithmException, InvalidKeyException, SignatureException {
            Signature s;
            try {
                s = sigProvider == null ? Signature.getInstance("SHA256withRSA")
                        : Signature.getInstance("SHA256withRSA", sigProvider);
            } catch (NoSuchProviderException e) {
                throw new CertificateException(e);
            }
            s.initVerify(key);
            s.update(publicKey.getEncoded());
            if (!s.verify(signature)) {
                throw new SignatureException("Signature does not match the key");
            }
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }

        @Override
        public String toString() {
            return "AndroidKeyStore self-signed certificate for " + publicKey;
        }
    }
}
