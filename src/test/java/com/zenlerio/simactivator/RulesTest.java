package com.zenlerio.simactivator;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.google.gson.Gson;
import com.zenlerio.simactivator.enumerations.ActivationRequestType;
import com.zenlerio.simactivator.enumerations.Provider;
import com.zenlerio.simactivator.enumerations.Status;
import com.zenlerio.simactivator.enumerations.UserType;
import com.zenlerio.simactivator.model.ActivationRequest;
import com.zenlerio.simactivator.model.User;
import com.zenlerio.simactivator.util.ApiUtils;
import com.zenlerio.simactivator.util.DateUtils;
import com.zenlerio.simactivator.util.Validator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the screens rest on: validation, API ids, parcels, dates and the upload's parts.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void validatorRules() {
        assertTrue(Validator.isEmailValid("ada@example.com"));
        assertFalse(Validator.isEmailValid("ada@"));
        assertTrue(Validator.isPasswordValid("abc123"));
        assertFalse(Validator.isPasswordValid("abcdef"));
        assertFalse(Validator.isPasswordValid("ab12"));
        assertTrue(Validator.isPhoneValid("+49 30 1234567"));
        assertFalse(Validator.isPhoneValid("phone"));
        for (int length = 12; length <= 21; length++) {
            assertEquals(Set.of(13, 14, 19, 20).contains(length), Validator.hasICCIDLength(length));
        }
        for (int length = 5; length <= 13; length++) {
            boolean mobile = length == 11 || length == 12;
            assertEquals(mobile, Validator.hasMobileLength(Provider.VODAFONE, length));
            assertEquals(mobile || length == 6 || length == 7, Validator.hasMobileLength(Provider.LYCA, length));
        }
    }

    @Test
    public void apiIdsMapBothWays() {
        assertArrayEquals(new Object[]{Provider.VODAFONE, Provider.O2_LOOP, Provider.AYYILDIZ, Provider.LEBARA,
                Provider.ORTEL, Provider.LYCA, Provider.MOBI, null}, new Object[]{Provider.getProviderFromInt(1),
                Provider.getProviderFromInt(2), Provider.getProviderFromInt(3), Provider.getProviderFromInt(4),
                Provider.getProviderFromInt(5), Provider.getProviderFromInt(6), Provider.getProviderFromInt(7),
                Provider.getProviderFromInt(0)});
        assertArrayEquals(new Object[]{Status.IN_PROGRESS, Status.ACTIVATION_FAILED, Status.ACTIVATED,
                Status.ALREADY_ACTIVATED, null}, new Object[]{Status.getStatusFromInt(1), Status.getStatusFromInt(2),
                Status.getStatusFromInt(3), Status.getStatusFromInt(4), Status.getStatusFromInt(5)});
        assertArrayEquals(new Object[]{ActivationRequestType.CHOG_TELE_ACCOUNT, ActivationRequestType.OWN_ACCOUNT, null},
                new Object[]{ActivationRequestType.getActivationRequestTypeFromInt(1),
                        ActivationRequestType.getActivationRequestTypeFromInt(2),
                        ActivationRequestType.getActivationRequestTypeFromInt(0)});
        assertArrayEquals(new Object[]{UserType.PRIVATE, UserType.BUSINESS, null},
                new Object[]{UserType.getUserTypeFromInt(1), UserType.getUserTypeFromInt(2), UserType.getUserTypeFromInt(3)});
        for (Provider provider : Provider.values()) {
            assertEquals(provider, Provider.getProviderFromInt(Provider.getIntFromProvider(provider)));
        }
        for (Status status : Status.values()) {
            assertEquals(status, Status.getStatusFromInt(Status.getIntFromStatus(status)));
        }
        for (ActivationRequestType type : ActivationRequestType.values()) {
            assertEquals(type, ActivationRequestType.getActivationRequestTypeFromInt(
                    ActivationRequestType.getIntFromActivationRequestType(type)));
        }
        for (UserType type : UserType.values()) {
            assertEquals(type, UserType.getUserTypeFromInt(UserType.getIntFromUserType(type)));
        }
    }

    private static Parcel parcelled(android.os.Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void parcelsKeepWhatLaterScreensRead() {
        User user = new User(parcelled(new Gson().fromJson("{\"user_id\":7,\"user_type_id\":2}", User.class)));
        assertEquals(7, user.getUserId());
        assertEquals(UserType.BUSINESS, user.getUserType());

        ActivationRequest request = new ActivationRequest();
        request.setSimCardNumber("8949");
        request.setMobileNumber("0176");
        request.setAccountName("acc");
        request.setVo_number("vo");
        request.setAccountPw("pw");
        request.setProvider(Provider.ORTEL);
        request.setActivationRequestType(ActivationRequestType.OWN_ACCOUNT);
        request.setUserId(3);
        ActivationRequest copy = new ActivationRequest(parcelled(request));
        assertArrayEquals(new Object[]{"8949", "0176", "acc", "vo", "pw", Provider.ORTEL, ActivationRequestType.OWN_ACCOUNT, 3},
                new Object[]{copy.getSimCardNumber(), copy.getMobileNumber(), copy.getAccountName(), copy.getVo_number(),
                        copy.getAccountPw(), copy.getProvider(), copy.getActivationRequestType(), copy.getUserId()});
    }

    @Test
    public void dateAndTimeFormats() {
        assertTrue(DateUtils.getCurrentDateAsString().matches("\\d{4}-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01])"));
        assertTrue(DateUtils.getCurrentTimeAsString().matches("(0[1-9]|1\\d|2[0-4]):[0-5]\\d:[0-5]\\d"));
    }

    private static String text(RequestBody body) throws Exception {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void requestBodyMapSendsAccountFieldsOnlyForOwnAccount() throws Exception {
        assertTrue(ApiUtils.createRequestBodyMap(null).isEmpty());
        ActivationRequest request = new ActivationRequest();
        request.setProvider(Provider.MOBI);
        request.setActivationRequestType(ActivationRequestType.CHOG_TELE_ACCOUNT);
        request.setAccountName("acc");
        request.setVo_number("vo");
        request.setAccountPw("pw");
        Map<String, RequestBody> chog = ApiUtils.createRequestBodyMap(request);
        assertEquals(Set.of("activation_request_type_id", "provider_id"), chog.keySet());
        assertEquals("7", text(chog.get("provider_id")));
        assertEquals("1", text(chog.get("activation_request_type_id")));

        request.setActivationRequestType(ActivationRequestType.OWN_ACCOUNT);
        request.setMobileNumber("0176");
        request.setSimCardNumber("8949");
        Map<String, RequestBody> own = ApiUtils.createRequestBodyMap(request);
        assertEquals(Set.of("activation_request_type_id", "provider_id", "phone", "iccId", "account_name",
                "vo_number", "account_pass"), own.keySet());
        assertEquals("8949", text(own.get("iccId")));
        assertEquals("acc", text(own.get("account_name")));
    }

    @Test
    public void savedBitmapIsRewrittenAndNullStaysNull() throws Exception {
        assertNull(ApiUtils.saveBitmapToFile(null));
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", image);
        byte[] before = Files.readAllBytes(image.toPath());
        assertSame(image, ApiUtils.saveBitmapToFile(image));
        assertFalse(java.util.Arrays.equals(before, Files.readAllBytes(image.toPath())));
    }
}
