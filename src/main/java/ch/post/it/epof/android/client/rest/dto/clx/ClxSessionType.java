/*
 * Enumerates session types with explicit integer keys in three bands: 100 to 133 for the names
 * starting Out, 200 to 257 for the names starting In, and 904 to 950 for the names starting X.
 * fromKey maps an integer back to a constant through EnumUtils.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum ClxSessionType implements IntKeyEnum, Serializable {
    /**
     * The keys are not contiguous. No constant has key 104, so 105 follows 103, and later gaps
     * such as 121 and 202 also exist. A key must therefore be read from getKey, never derived from
     * the ordinal.
     */
    OutDta(100),
    OutMt10X(101),
    OutEzag(102),
    OutDdPf(103),
    OutLsv(105),
    OutFrei(110),
    OutDtaEil(111),
    OutEzagPrio(112),
    OutEzagExp(113),
    OutDtaOhne(114),
    OutDtaDispo(115),
    OutEzagLohn(116),
    OutEzagLohnExp(117),
    OutDtaEinzel(118),
    OutDtaEinzelEil(119),
    OutDtaTest(120),
    OutEzagTest(122),
    OutP008(128),
    OutP001(130),
    OutDdPfTest(133),

    InMt940(200),
    InEsr(201),
    InDdPf(203),
    InMt571(204),
    InEuroEsr(205),
    InAvisPf(207),
    InFrei(210),
    InExch(211),
    InEuroEsr2(215),
    InDtaPtk(216),
    InIpi(217),
    InMt942Intra(218),
    InKtoXml(219),
    InMt942Vm(220),
    InEDoc(221),
    InLsvXml(222),
    InMtXxx(223),
    InXmlDoc(224),
    InMt513(228),
    InMt515(229),
    InMt535(230),
    InMt536(231),
    InMt537(232),
    InMt940Multi(233),
    InMt942Multi(234),
    InRecBle(235),
    InDocOv(236),
    InSendFiles(237),
    InMailMsgs(238),
    InProtMulti(239),
    InIpILsvXml(240),
    InP002(241),
    InEInv(242),
    InC053(243),
    InC054(244),
    InBankdocCat(245),
    InMsgs(246),
    InC052(247),
    InLsvPlusEsr(248),
    InMt566(249),
    InMt320(250),
    InAck(251),
    InMt330(252),
    InMt350(253),
    InMt590(254),
    InMt900(255),
    InMt910(256),
    InMt300(257),

    XPwdCh(904),
    XCtrLock(906),
    XInitUpld(910),
    XInitDnld(920),
    XInit(950),

    ;

    /**
     * Declared final, so a constant's key cannot change after construction.
     */
    private final int mKey;

    ClxSessionType(int key) {
        this.mKey = key;
    }

    @Override
    public int getKey() {
        return mKey;
    }

    public static ClxSessionType fromKey(Integer value) {
        return EnumUtils.fromKey(ClxSessionType.class, value);
    }
}
