/*
 * Holds pools of fixed message texts grouped by game situation, some as plain String arrays and
 * some wrapped in Comment objects that pair a text with a String array. All pools are instance
 * fields built by field initializers when a RoundCommenter is created. Nothing in this class
 * chooses, formats or shows a message.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

public class RoundCommenter {

	public static void main(String[] args) {}
	
	/**
	 * Instance initializers run in declaration order, so each String array is assigned before the
	 * Comment array below it reads it. s_l_userFinishedWithoutJoker and s_l_userFinishedWithJoker
	 * have no initializer, so their Comments receive null.
	 */
	String[] s_l_congratulation = {};
	Comment[] l_congratulation = {new Comment("Tebrikler..", s_l_congratulation),
									new Comment("Bu çocuk çok sýký.", s_l_congratulation)};
	
	String[] s_l_userFinishedWithoutJoker;
	/**
	 * The single Comment here has an empty text.
	 */
	Comment[] l_userFinishedWithoutJoker = {new Comment("", s_l_userFinishedWithoutJoker)};
	
	String[] s_l_userFinishedWithJoker;
	Comment[] l_userFinishedWithJoker = {new Comment("Okeye niye dönmedin?", s_l_userFinishedWithJoker),
										new Comment("Okeye dönmeye korktu sanýrým.", s_l_userFinishedWithJoker)
										, new Comment("Ýnsan bir tur döner.", s_l_userFinishedWithJoker)};
	
	String[] l_userFinishedWithJokerDiscard = {"Saygý duyuyorum..", 
												"Þapka çýkarýyorum.",
												"Sanýrým hesabý biz ödeyeceðiz :)"};
	
	String[] l_userGetJokerMultipleTimes = {"Her elde okey gelmez ki!"};
	
	String[] l_winnerHandWithMultipleJoker = {"2 Okey, iyiymiþ!"};

	String[] w_getJokerFromBank = {"Okeyi ortadan çektim."};
	
	String[] l_whatAboutYourHand_Loser = {"Benim el açmazdý zaten."};
	/**
	 * %s marks where a value is inserted. l_waitingWaitingWaiting and the second watch-out text
	 * each take two values.
	 */
	String[] l_whatAboutYourHand_JustOneTile = {"%s 'e bitiyordum."};
	String[] l_whatAboutYourHand_MoreTile = {"%s taþaydým"};
	
	String[] l_waitingWaitingWaiting = {"%s turdur %s bekliyorum."};
	String[] l_jealous = {"El dizili gelmiþ belli.", "Taþ mý çalýyorsun sen?!!"
							, "Þu taþlarý güzel karýþtýrýn."
							, "Elin ayaðýn rahat dursun, gözüm üzerinde"};
	String[] l_faceUpTile = {"Neyse, gösterge yapmýþtým"};
	String[] l_StillWinning = {"Hala öndeyim.", "Fazla ümitlenme!"};
	String[] w_stillLosingButJustALittle = {"Yetiþiyor muyum ne?", "Kazandým sandýn deðil mi?"};
	String[] w_stillLosingWithBigDif = {"%s 'ye bakar."};
	String[] w_winningWithBigDif = {"Ders verilir.", "Öðrenecek daha çok þeyin var", "Okey böyle oynanýr."
									, "Yardým Menusunden kurallara bakabilirsin.", "Gençler, neyine oynuyorduk?"};

	String[] l_winning = {"Hala öndeyim.", "Daha çok yolun var."};
	
	
	/**
	 * One array holding an empty string, shared by all three Comments below.
	 */
	String[] s_l_watchOutDiscardTile = {""};
	Comment[] l_watchOutDiscardTile = {
			new Comment("%s attýðýn taþlara biraz dikkat et", s_l_watchOutDiscardTile)
			, new Comment("%s çok güzel besliyosun %s'yi", s_l_watchOutDiscardTile)
			, new Comment("", s_l_watchOutDiscardTile)};
	
}
